// 替身: andbase 库的 com.ab.view.pullview.AbListViewHeader, 只含本 app 调用的成员
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部: 进度条 + 提示文字
 */
public class AbListViewHeader extends LinearLayout {

	private ProgressBar mProgressBar;
	private TextView tvTip;
	/** 正在刷新, 松开即刷新, 其他时候的提示 */
	private String[] arrTips;

	public AbListViewHeader(Context context) {
		this(context, new String[] { "正在刷新...", "松开刷新", "下拉刷新" });
	}

	AbListViewHeader(Context context, String[] tips) {
		super(context);
		arrTips = tips;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context);
		addView(mProgressBar, new LayoutParams(dp(24), dp(24)));
		tvTip = new TextView(context);
		tvTip.setPadding(dp(10), 0, 0, 0);
		addView(tvTip);
		setState(false, false);
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		mProgressBar.setIndeterminateDrawable(drawable);
	}

	/**
	 * @param refreshing	正在刷新
	 * @param ready			松开即刷新
	 */
	void setState(boolean refreshing, boolean ready) {
		mProgressBar.setVisibility(refreshing ? VISIBLE : GONE);
		tvTip.setText(refreshing ? arrTips[0] : (ready ? arrTips[1] : arrTips[2]));
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}
}
