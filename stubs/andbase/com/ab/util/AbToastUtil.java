// 替身: andbase 库的 com.ab.util.AbToastUtil, 只含本 app 调用的成员
package com.ab.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具, 在主线程调用; Context 为 null 时不显示
 */
public class AbToastUtil {

	public static void showToast(Context context, int resId) {
		showToast(context, resId, false);
	}

	public static void showToast(Context context, String text) {
		showToast(context, text, false);
	}

	/**
	 * @param isLong	true 显示较长时间
	 */
	public static void showToast(Context context, int resId, boolean isLong) {
		if (context == null) {
			return;
		}
		showToast(context, context.getResources().getString(resId), isLong);
	}

	/**
	 * @param isLong	true 显示较长时间
	 */
	public static void showToast(Context context, String text, boolean isLong) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
