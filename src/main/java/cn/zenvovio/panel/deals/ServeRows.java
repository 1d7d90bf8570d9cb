/*
 * Builds one service row for the appointment detail in code. Each row holds an optional day
 * checkbox, the name with unit price, the quantity, optional -/+ buttons and a subtotal.
 * addServeRow returns the row's views in a map and connects them so that any change in quantity or
 * checkbox recomputes the subtotal through updateSum and then reports the map to the
 * ViewHolderListener. The -/+ buttons change the quantity text, and that change drives the same
 * path.
 */
package cn.zenvovio.panel.deals;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.models.Order;
import cn.zenvovio.models.Serve;
import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.utils.Views;

import com.ab.util.AbDateUtil;

import java.util.HashMap;

/**
 * 预约详情中的服务行: 服务名称和单价, 数量, 小计
 */
public class ServeRows {

	/**
	 * 服务行的数量或勾选改变时调用
	 */
	public interface ViewHolderListener {
		void whenAddedOrUpdated(HashMap<String, Object> item);
	}

	/**
	 * 在 parent 中加入一行服务.
	 * <p>按天的服务(serviceType 0)有勾选框 "cbDay", 数量为预约的天数(未选日期时为服务的数量);
	 * <p>按次的服务数量可用 -/+ 修改, 并写回 serve.
	 * <p>小计 "tvSum" 为 单价 x 数量(按天的服务未勾选时为 0), 随数量和勾选更新.
	 * @return 行的视图: "cbDay"(仅按天的服务), "tvAmount", "tvSum"
	 */
	public static HashMap<String, Object> addServeRow(Activity act, LinearLayout parent, int index,
			Order.NET order, final Serve.NET serve, boolean editable, final ViewHolderListener listener) {

		// The map is what the listener receives, so the caller can read this row's current views.
		final HashMap<String, Object> item = new HashMap<String, Object>();
		// serviceType 0 is charged per day; every other value is charged per use.
		final boolean isPerDay = serve.getServiceType() == 0;

		LinearLayout row = new LinearLayout(act);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Every row after the first gets a 5dp gap above it.
		if (index > 0) {
			rowParams.topMargin = Views.dp2px(5);
		}
		parent.addView(row, rowParams);

		final CheckBox cbDay;
		if (isPerDay) {
			cbDay = new CheckBox(act);
			// A per-day service starts checked only if its saved amount is above 0.
			cbDay.setChecked(serve.getAmount() > 0);
			cbDay.setEnabled(editable);
			row.addView(cbDay);
			item.put("cbDay", cbDay);
		} else {
			cbDay = null;
		}

		TextView tvName = newText(act, serve.getServiceContent() + " "
				+ Serve.getPriceString(serve.getPrice()) + "/" + Serve.getPerTypeString(serve.getServiceType()));
		// Weight 1 with width 0 lets the name take up whatever width the quantity and subtotal
		// leave.
		row.addView(tvName, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		int amount = serve.getAmount();
		// Per-day amounts come from the dates when both are set: begin and end on the same day
		// give offset 0, so 1 day; two days apart gives 3.
		if (isPerDay && order.getAppointmentBeginTime() > 0 && order.getAppointmentEndTime() > 0) {
			amount = AbDateUtil.getOffsetDay(order.getAppointmentBeginTime(), order.getAppointmentEndTime()) + 1;
		}
		final TextView tvAmount = newText(act, "" + amount);
		tvAmount.setGravity(Gravity.CENTER);
		final TextView tvSum = newText(act, "");
		tvSum.setGravity(Gravity.RIGHT);
		item.put("tvAmount", tvAmount);
		item.put("tvSum", tvSum);

		// Only editable per-use rows get -/+ buttons; per-day and read-only rows show the quantity
		// alone.
		if (!isPerDay && editable) {
			Button btnMinus = newButton(act, "-");
			Button btnPlus = newButton(act, "+");
			View.OnClickListener amountClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current text is parsed, with 0 as the fallback, and moved by 1 in the
					// direction of the button's tag.
					int n = StringUtils.parse(Views.getTextFromView(tvAmount), 0) + ("+".equals(v.getTag()) ? 1 : -1);
					// Stops at 0: pressing - on 0 gives -1, which is dropped, so neither the text
					// nor the serve changes.
					if (n >= 0) {
						// Only per-use quantities are written back to the serve; a per-day count
						// computed from dates stays in the view.
						serve.setAmount(n);
						tvAmount.setText("" + n);
					}
				}
			};
			btnMinus.setTag("-");
			btnPlus.setTag("+");
			btnMinus.setOnClickListener(amountClick);
			btnPlus.setOnClickListener(amountClick);
			row.addView(btnMinus);
			row.addView(tvAmount, new LinearLayout.LayoutParams(Views.dp2px(30), LinearLayout.LayoutParams.WRAP_CONTENT));
			row.addView(btnPlus);
		} else {
			row.addView(tvAmount, new LinearLayout.LayoutParams(Views.dp2px(30), LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		row.addView(tvSum, new LinearLayout.LayoutParams(Views.dp2px(80), LinearLayout.LayoutParams.WRAP_CONTENT));

		// Sets the first subtotal before the watchers are attached, so building a row does not
		// call the listener.
		updateSum(serve, cbDay, tvAmount, tvSum);

		// Fires on every setText of the quantity, including the -/+ clicks, so those recompute the
		// subtotal and notify.
		tvAmount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSum(serve, cbDay, tvAmount, tvSum);
				listener.whenAddedOrUpdated(item);
			}
		});
		if (cbDay != null) {
			cbDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					updateSum(serve, cbDay, tvAmount, tvSum);
					listener.whenAddedOrUpdated(item);
				}
			});
		}
		return item;
	}

	/**
	 * 小计 = 单价 x 数量; 未勾选的按天服务为 0
	 */
	private static void updateSum(Serve.NET serve, CheckBox cbDay, TextView tvAmount, TextView tvSum) {
		// Reads the quantity from the view rather than the serve, so a per-day row uses its
		// computed day count.
		int amount = StringUtils.parse(Views.getTextFromView(tvAmount), 0);
		if (cbDay != null && !cbDay.isChecked()) {
			amount = 0;
		}
		// For example, price 50 with quantity 3 formats 150; an unchecked per-day row formats 0.
		tvSum.setText(Serve.getPriceString(serve.getPrice() * amount));
	}

	private static TextView newText(Activity act, String text) {
		TextView tv = new TextView(act);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setTextColor(Views.fromColors(R.color.black));
		tv.setText(text);
		return tv;
	}

	private static Button newButton(Activity act, String text) {
		Button btn = new Button(act);
		btn.setText(text);
		// The 40dp params are replaced when the row's addView(btn) supplies its own defaults.
		btn.setLayoutParams(new LinearLayout.LayoutParams(Views.dp2px(40), Views.dp2px(40)));
		return btn;
	}
}
