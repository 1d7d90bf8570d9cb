// 替身: andbase 库的 com.ab.activity.AbActivity, 只含本 app 调用的成员
package com.ab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ab.view.titlebar.AbTitleBar;

/**
 * 带标题栏的 Activity: 竖直的 LinearLayout, 上面是 AbTitleBar, 下面是 setAbContentView 的内容
 */
public class AbActivity extends FragmentActivity {

	/** 布局填充器, onCreate 后可用 */
	protected LayoutInflater mInflater;

	/** 根布局: 标题栏 + 内容 */
	private LinearLayout mAbRootLayout;

	/** 标题栏 */
	private AbTitleBar mAbTitleBar;

	/** 内容布局 */
	private FrameLayout mContentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);

		mAbRootLayout = new LinearLayout(this);
		mAbRootLayout.setOrientation(LinearLayout.VERTICAL);

		mAbTitleBar = new AbTitleBar(this);
		int titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		mAbRootLayout.addView(mAbTitleBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));

		mContentLayout = new FrameLayout(this);
		mAbRootLayout.addView(mContentLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * 设置标题栏下面的内容, 再次调用时替换原来的内容
	 * @param layoutResID
	 */
	public void setAbContentView(int layoutResID) {
		mContentLayout.removeAllViews();
		mInflater.inflate(layoutResID, mContentLayout, true);
		if (mAbRootLayout.getParent() == null) {
			setContentView(mAbRootLayout);
		}
	}

	/**
	 * 获取标题栏, 每次返回同一个实例
	 */
	public AbTitleBar getTitleBar() {
		return mAbTitleBar;
	}
}
