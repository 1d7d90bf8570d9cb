/*
 * Wraps the platform date picker so that dates go in and come out as yyyy-MM-dd text. show parses
 * the starting date, then builds the dialog around a DateForwarder. The constructor hands the new
 * dialog back to the forwarder, so the caller's listener receives this dialog together with the
 * picked date formatted as text.
 */
package cn.zenvovio.widgets;

import android.app.Activity;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * @ClassName: DatePickerDialog.java
 * @Description: 系统日期选择对话框，日期以 "yyyy-MM-dd" 字符串进出
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 选定日期的回调，dateText 形如 "2015-06-01"
	 */
	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, String dateText);
	}

	/**
	 * 把系统对话框的年月日转成 "yyyy-MM-dd" 交给调用者
	 */
	private static class DateForwarder implements android.app.DatePickerDialog.OnDateSetListener {
		private final OnDateSetListener mListener;
		private DatePickerDialog mDialog;

		DateForwarder(OnDateSetListener listener) {
			mListener = listener;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			Calendar picked = Calendar.getInstance();
			// The picker's month is zero-based like Calendar's, so it passes through unchanged;
			// the time of day stays current but the format drops it.
			picked.set(year, month, dayOfMonth);
			// mDialog is always set by the constructor before show, so the listener never receives
			// a null dialog.
			mListener.onDateSet(mDialog,
					new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(picked.getTime()));
		}
	}

	private DatePickerDialog(Activity act, DateForwarder forwarder, Calendar date) {
		super(act, forwarder, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH));
		// The forwarder has to exist before super runs, so it only learns its dialog here, after
		// construction.
		forwarder.mDialog = this;
	}

	/**
	 * 显示日期选择对话框
	 * 
	 * @param act
	 * @param currentDate 初始日期 "yyyy-MM-dd"，为空或无法解析时用今天
	 * @param listener
	 * @param isBegin true 选开始日期，false 选结束日期（对话框标题）
	 */
	public static void show(Activity act, String currentDate, OnDateSetListener listener,
			boolean isBegin) {
		Calendar date = Calendar.getInstance();
		try {
			// If parsing fails, the Calendar keeps its current time and the picker opens on today.
			date.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(currentDate));
		} catch (ParseException e) {
			// 未选日期时从今天开始
		}
		// Each dialog gets its own forwarder, so two dialogs never share a listener or dialog
		// reference.
		DatePickerDialog dialog = new DatePickerDialog(act, new DateForwarder(listener), date);
		// isBegin only picks the title; it does not limit which dates can be chosen.
		dialog.setTitle(isBegin ? "开始日期" : "结束日期");
		dialog.show();
	}
}
