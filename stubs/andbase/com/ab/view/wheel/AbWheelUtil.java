// 替身: andbase 库的 com.ab.view.wheel.AbWheelUtil, 只含本 app 调用的成员
package com.ab.view.wheel;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.util.AbCommonCallback;
import com.ab.util.AbDialogUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 滚轮工具: 年/月/日三个滚轮的日期选择
 */
public class AbWheelUtil {

	public static void initWheelDatePicker(Context context, TextView textView,
			AbWheelView wheelViewY, AbWheelView wheelViewM, AbWheelView wheelViewD,
			Button okBtn, Button cancelBtn, int defaultYear, int defaultMonth, int defaultDay,
			int startYear, int endYearOffset, boolean initStart) {
		initWheelDatePicker(context, textView, wheelViewY, wheelViewM, wheelViewD, okBtn, cancelBtn,
				defaultYear, defaultMonth, defaultDay, startYear, endYearOffset, initStart, null);
	}

	/**
	 * 填充年/月/日滚轮, 选中默认日期. "确定" 把 yyyy-MM-dd 写入 textView 并关闭对话框, "取消" 关闭对话框.
	 * @param defaultMonth		1-12
	 * @param startYear		第一个年份
	 * @param endYearOffset	年份的个数
	 * @param initStart		本 app 都传 false: 选中默认日期
	 * @param callback		"确定" 后以日期字符串调用 stringCallback, 可为 null
	 */
	public static void initWheelDatePicker(Context context, final TextView textView,
			final AbWheelView wheelViewY, final AbWheelView wheelViewM, final AbWheelView wheelViewD,
			Button okBtn, Button cancelBtn, int defaultYear, int defaultMonth, int defaultDay,
			final int startYear, int endYearOffset, boolean initStart,
			final AbCommonCallback callback) {

		ArrayList<String> years = new ArrayList<String>();
		for (int i = 0; i < endYearOffset; i++) {
			years.add(String.valueOf(startYear + i));
		}
		wheelViewY.setAdapter(new AbStringWheelAdapter(years));
		wheelViewY.setCyclic(false);
		wheelViewY.setLabel("年");
		wheelViewY.setCurrentItem(defaultYear - startYear);

		wheelViewM.setAdapter(new AbStringWheelAdapter(numbers(12)));
		wheelViewM.setCyclic(true);
		wheelViewM.setLabel("月");
		wheelViewM.setCurrentItem(defaultMonth - 1);

		wheelViewD.setAdapter(new AbStringWheelAdapter(
				numbers(daysOfMonth(defaultYear, defaultMonth))));
		wheelViewD.setCyclic(true);
		wheelViewD.setLabel("日");
		wheelViewD.setCurrentItem(defaultDay - 1);

		// 年或月变了, 按当月天数重填日滚轮
		AbWheelView.AbOnWheelScrollListener dayUpdater = new AbWheelView.AbOnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbWheelView wheel) {
			}

			@Override
			public void onScrollingFinished(AbWheelView wheel) {
				int day = wheelViewD.getCurrentItem();
				wheelViewD.setAdapter(new AbStringWheelAdapter(numbers(daysOfMonth(
						startYear + wheelViewY.getCurrentItem(), wheelViewM.getCurrentItem() + 1))));
				wheelViewD.setCurrentItem(day);
			}
		};
		wheelViewY.addScrollingListener(dayUpdater);
		wheelViewM.addScrollingListener(dayUpdater);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int year = startYear + wheelViewY.getCurrentItem();
				int month = wheelViewM.getCurrentItem() + 1;
				int day = Math.min(wheelViewD.getCurrentItem() + 1, daysOfMonth(year, month));
				String date = String.format("%04d-%02d-%02d", year, month, day);
				textView.setText(date);
				AbDialogUtil.removeDialog(v.getContext());
				if (callback != null) {
					callback.stringCallback(date);
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
			}
		});
	}

	/** "1" 到 "n" */
	private static ArrayList<String> numbers(int n) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 1; i <= n; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}

	private static int daysOfMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
