// 替身: andbase 库的 com.ab.util.AbLogUtil, 只含本 app 调用的成员
package com.ab.util;

import android.util.Log;

/**
 * 库内日志, closeAll() 后不再输出
 */
public class AbLogUtil {

	private static boolean isErrorEnable = true;

	/** 关闭所有日志 */
	public static void closeAll() {
		isErrorEnable = false;
	}

	/** 错误日志, 以类名为 tag */
	public static void e(Class<?> clazz, String msg) {
		if (isErrorEnable) {
			Log.e(clazz.getSimpleName(), msg);
		}
	}
}
