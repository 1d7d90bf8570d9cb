// 替身: andbase 库的 com.ab.fragment.AbFragment, 只含本 app 调用的成员
package com.ab.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 显示 onCreateContentView 返回的内容. 本 app 的 Fragment 都不用加载视图 (useDefaultLoad 为 false),
 * 所以内容一开始就显示.
 */
public class AbFragment extends Fragment {

	/** 内容视图 */
	private View mContentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = onCreateContentView(inflater, container, savedInstanceState);
		return mContentView;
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

	/** 显示内容: 内容已经显示 */
	public void showContentView() {
	}
}
