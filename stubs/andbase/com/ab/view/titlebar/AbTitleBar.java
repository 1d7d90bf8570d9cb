// 替身: andbase 库的 com.ab.view.titlebar.AbTitleBar, 只含本 app 调用的成员
package com.ab.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏: 左边图标, 中间标题, 右边视图区, 由 AbActivity 在代码中创建.
 * 它是普通的 ViewGroup, 可以 removeAllViews 后放入自定义的标题布局.
 */
public class AbTitleBar extends LinearLayout {

	/** 左边图标 */
	private ImageView mLeftImage;

	/** 标题 */
	private TextView mTitleText;

	/** 右边视图区 */
	private LinearLayout mRightLayout;

	public AbTitleBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		mLeftImage = new ImageView(context);
		mLeftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(mLeftImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mTitleText = new TextView(context);
		mTitleText.setTextColor(Color.WHITE);
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleText.setSingleLine(true);
		mTitleText.setEllipsize(TextUtils.TruncateAt.END);
		mTitleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		addView(mTitleText, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		mRightLayout = new LinearLayout(context);
		mRightLayout.setOrientation(HORIZONTAL);
		mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(mRightLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 设置左边图标 */
	public void setLeftImage(int resId) {
		mLeftImage.setImageResource(resId);
	}

	/** 设置左边图标的宽高 (px) */
	public void setLeftImageViewSize(int width, int height) {
		ViewGroup.LayoutParams params = mLeftImage.getLayoutParams();
		params.width = width;
		params.height = height;
		mLeftImage.setLayoutParams(params);
	}

	/** 左边图标 */
	public View getLeftImage() {
		return mLeftImage;
	}

	public void setTitleText(String text) {
		mTitleText.setText(text);
	}

	public void setTitleText(int resId) {
		mTitleText.setText(resId);
	}

	/** 标题文字的对齐方式 */
	public void setTitleTextGravity(int gravity) {
		mTitleText.setGravity(gravity);
	}

	/** 右边视图区 */
	public View getRightLayout() {
		return mRightLayout;
	}

	/** 在右边视图区加入视图, 加入后视图即有 LayoutParams */
	public void addRightView(View view) {
		mRightLayout.addView(view);
	}
}
