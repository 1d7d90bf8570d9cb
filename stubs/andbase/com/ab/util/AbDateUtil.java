// 替身: andbase 库的 com.ab.util.AbDateUtil, 只含本 app 调用的成员
package com.ab.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期工具
 */
public class AbDateUtil {

	private static final long MILLIS_OF_DAY = 24L * 60 * 60 * 1000;

	/**
	 * 按格式解析日期字符串
	 * @return 毫秒数, 解析失败返回 -1
	 */
	public static long getMillisOfStr(String strDate, String format) {
		try {
			return new SimpleDateFormat(format).parse(strDate).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/** 按格式取得当前日期 */
	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** 按格式格式化毫秒数 */
	public static String getStringByFormat(long milliseconds, String format) {
		return new SimpleDateFormat(format).format(new Date(milliseconds));
	}

	/**
	 * 两个时间相差的天数 (按本地日历日计)
	 * @return milliseconds2 所在日期减 milliseconds1 所在日期的天数
	 */
	public static int getOffsetDay(long milliseconds1, long milliseconds2) {
		return (int) (localDay(milliseconds2) - localDay(milliseconds1));
	}

	private static long localDay(long millis) {
		return Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), MILLIS_OF_DAY);
	}

	/**
	 * 由出生时间算年龄, 如 "2岁3个月", "5个月"
	 */
	public static String getAgeByYearAndMonth(long birthMillis) {
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(birthMillis);
		Calendar now = Calendar.getInstance();

		int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
				+ now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}

		int years = months / 12;
		months = months % 12;
		if (years == 0) {
			return months + "个月";
		}
		return years + "岁" + (months > 0 ? months + "个月" : "");
	}
}
