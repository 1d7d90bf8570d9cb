// 替身: andbase 库的 com.ab.fragment.AbLoadDialogFragment, 只含本 app 调用的成员
package com.ab.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载对话框: 图标 + 文字. 显示出来 (onStart) 后调用一次 AbDialogOnLoadListener.onLoad()
 */
public class AbLoadDialogFragment extends AbDialogFragment {

	private int iIconResId;
	private String strMessage;
	private boolean isCanceledOnTouchOutside = true;

	private AbDialogOnLoadListener mOnLoadListener;
	private boolean isLoadCalled = false;

	public static AbLoadDialogFragment newInstance(int iconResId, String message) {
		AbLoadDialogFragment f = new AbLoadDialogFragment();
		f.iIconResId = iconResId;
		f.strMessage = message;
		f.setStyle(STYLE_NO_TITLE, 0);
		return f;
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		isCanceledOnTouchOutside = cancel;
	}

	/** 设置加载回调 (本 app 都在对话框显示之前设置) */
	public void setAbDialogOnLoadListener(AbDialogOnLoadListener listener) {
		mOnLoadListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		float density = getResources().getDisplayMetrics().density;

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = (int) (20 * density);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * density);
		layout.setBackground(bg);

		ImageView icon = new ImageView(getActivity());
		icon.setImageResource(iIconResId);
		layout.addView(icon);

		TextView text = new TextView(getActivity());
		text.setText(strMessage);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setPadding(0, (int) (10 * density), 0, 0);
		layout.addView(text);
		return layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		// 只调用一次
		if (mOnLoadListener != null && !isLoadCalled) {
			isLoadCalled = true;
			mOnLoadListener.onLoad();
		}
	}
}
