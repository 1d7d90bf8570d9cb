// 替身: andbase 库的 com.ab.util.AbViewUtil, 只含本 app 调用的成员
package com.ab.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View 工具
 */
public class AbViewUtil {

	/**
	 * 按宽度 × ratio 设置 View 的高度. 宽度取 LayoutParams 的宽度, 不是固定值时取屏幕宽度.
	 */
	public static void setViewHeightByRatio(View view, float ratio) {
		setViewHeightByRatio(view, 0, ratio);
	}

	/**
	 * 按宽度 × ratio 再加 extraHeight (px) 设置 View 的高度
	 */
	public static void setViewHeightByRatio(View view, int extraHeight, float ratio) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int width = params.width > 0 ? params.width
				: view.getResources().getDisplayMetrics().widthPixels;
		params.height = (int) (width * ratio) + extraHeight;
		view.setLayoutParams(params);
	}

	/** px 转 dip */
	public static float px2dip(Context context, float pxValue) {
		return pxValue / AbAppUtil.getDisplayMetrics(context).density;
	}

	/** 从父视图中移除自己 */
	public static void removeSelfFromParent(View view) {
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
	}
}
