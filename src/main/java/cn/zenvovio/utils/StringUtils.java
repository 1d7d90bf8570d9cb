/*
 * String helpers for emptiness checks, number parsing typed by a default value, fallback values,
 * phone-number cleanup and formatting milliseconds as dates. isEmptyOrZero relies on parse.
 * setDefaultNoZero and setDefaultDate build on isEmptyOrZero.
 */
package cn.zenvovio.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 空, 或数值为 0 (如 "0", "0.0")
	 */
	public static boolean isEmptyOrZero(String str) {
		// Parsing with a default of 1.0 makes text that is not a number, such as "abc", count as
		// non-zero, while "0.0" parses to 0 and counts as empty.
		return isEmpty(str) || parse(str, 1D).doubleValue() == 0;
	}

	/**
	 * 按默认值的类型 (Integer/Long/Float/Double) 解析数字; null, 空串或格式错误时返回默认值
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Number> T parse(String str, T defaultValue) {
		if (isEmpty(str)) {
			return defaultValue;
		}
		try {
			// The runtime class of the default chooses the parser: parse("12", 0L) gives 12L, and
			// parse("1.5", 0) fails as an Integer and returns 0. Other Number types fall through
			// to the default.
			if (defaultValue instanceof Integer) {
				return (T) Integer.valueOf(str);
			} else if (defaultValue instanceof Long) {
				return (T) Long.valueOf(str);
			} else if (defaultValue instanceof Float) {
				return (T) Float.valueOf(str);
			} else if (defaultValue instanceof Double) {
				return (T) Double.valueOf(str);
			}
		} catch (NumberFormatException e) {
		}
		return defaultValue;
	}

	public static String fromRes(Context ctx, int resId) {
		return ctx.getResources().getString(resId);
	}

	/**
	 * 整理输入的手机号: 去掉空格、'-'和括号
	 */
	public static String getPhoneNumber(String str) {
		// Spaces, hyphens and parentheses are removed, so "(12) 34-56" becomes "123456".
		return str.replaceAll("[\\s\\-()]", "");
	}

	/**
	 * 为空时取默认值
	 */
	public static String setDefault(String str, String defaultStr) {
		return isEmpty(str) ? defaultStr : str;
	}

	/**
	 * null 时取 ""
	 */
	public static String setDefaultEmpty(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 为空或数值为 0 时取默认值
	 */
	public static String setDefaultNoZero(String str, String defaultStr) {
		return isEmptyOrZero(str) ? defaultStr : str;
	}

	/**
	 * 毫秒时间 (字符串) 转为 "yyyy-MM-dd"; 空或 0 时为 "", 不是数字时原样返回 (已是日期)
	 */
	public static String setDefaultDate(String millis) {
		if (isEmptyOrZero(millis)) {
			return "";
		}
		long time;
		try {
			time = Long.parseLong(millis);
		} catch (NumberFormatException e) {
			// A value that is not a whole number, such as text that is already formatted, is
			// returned unchanged.
			return millis;
		}
		// Formats in the device's default time zone; "0" and empty input were already turned into
		// "" above.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
