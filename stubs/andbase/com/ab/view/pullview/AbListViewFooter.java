// 替身: andbase 库的 com.ab.view.pullview.AbListViewFooter, 只含本 app 调用的成员
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 上拉加载的底部: 进度条 + 提示文字
 */
public class AbListViewFooter extends AbListViewHeader {

	public AbListViewFooter(Context context) {
		super(context, new String[] { "正在加载...", "松开加载", "上拉加载更多" });
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		setHeaderProgressBarDrawable(drawable);
	}
}
