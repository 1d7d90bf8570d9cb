// 替身: andbase 库的 com.ab.util.AbAppUtil, 只含本 app 调用的成员
package com.ab.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 应用工具
 */
public class AbAppUtil {

	/** 屏幕的 DisplayMetrics */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
