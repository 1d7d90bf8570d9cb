// 替身: andbase 库的 com.ab.fragment.AbSampleDialogFragment, 只含本 app 调用的成员
package com.ab.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 显示一个给定视图的对话框, 按 gravity 放在窗口中 (如底部)
 */
public class AbSampleDialogFragment extends AbDialogFragment {

	private View mContentView;
	private int iGravity;

	/**
	 * @param style		DialogFragment 的 style, 如 STYLE_NO_TITLE
	 * @param theme		主题, 0 表示默认
	 * @param gravity	窗口位置
	 */
	public static AbSampleDialogFragment newInstance(int style, int theme, int gravity) {
		AbSampleDialogFragment f = new AbSampleDialogFragment();
		f.setStyle(style, theme);
		f.iGravity = gravity;
		return f;
	}

	/** 对话框的内容 */
	public void setContentView(View view) {
		mContentView = view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return mContentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(iGravity);
		// 横向铺满, 高度按内容
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setDimAmount(0.5f);
	}
}
