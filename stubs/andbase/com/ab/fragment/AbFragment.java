// 替身: andbase 库的 com.ab.fragment.AbFragment, 只含本 app 调用的成员
package com.ab.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 先显示加载视图, showContentView() 后显示 onCreateContentView 返回的内容
 */
public class AbFragment extends Fragment {

	/** 加载视图 */
	private View mLoadView;

	/** 内容视图 */
	private View mContentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());

		mContentView = onCreateContentView(inflater, container, savedInstanceState);
		if (mContentView != null) {
			mContentView.setVisibility(View.GONE);
			root.addView(mContentView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		mLoadView = new ProgressBar(getActivity());
		root.addView(mLoadView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		return root;
	}

	/**
	 * 创建内容视图, 子类重写
	 */
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	/** onCreateContentView 返回的视图 */
	public View getContentView() {
		return mContentView;
	}

	/** 隐藏加载视图, 显示内容 */
	public void showContentView() {
		if (mLoadView != null) {
			mLoadView.setVisibility(View.GONE);
		}
		if (mContentView != null) {
			mContentView.setVisibility(View.VISIBLE);
		}
	}
}
