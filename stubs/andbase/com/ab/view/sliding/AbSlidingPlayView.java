// 替身: andbase 库的 com.ab.view.sliding.AbSlidingPlayView, 只含本 app 调用的成员
package com.ab.view.sliding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 轮播视图: ViewPager 加底部的页码指示 (圆点或 "1/4" 数字).
 * addView(View) 加一页, removeAllViews() 清空所有页.
 */
public class AbSlidingPlayView extends FrameLayout {

	/**
	 * 页面切换回调
	 */
	public interface AbOnChangeListener {
		void onChange(int position);
	}

	private ViewPager mViewPager;
	private LinearLayout mNavLayout;
	private final ArrayList<View> listViews = new ArrayList<View>();
	private PagerAdapter mAdapter;
	private AbOnChangeListener mOnChangeListener;

	/** 选中和未选中的圆点 */
	private Drawable mDotSelected;
	private Drawable mDotNormal;

	/** 数字指示, 设置 setNavNumberStyle 后使用 */
	private TextView tvNavNumber = null;

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mDotSelected = dot(Color.WHITE);
		mDotNormal = dot(Color.GRAY);

		mViewPager = new ViewPager(context);
		mViewPager.setId(View.generateViewId());
		mAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return listViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = listViews.get(position);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				int index = listViews.indexOf(object);
				return index < 0 ? POSITION_NONE : index;
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateNav();
				if (mOnChangeListener != null) {
					mOnChangeListener.onChange(position);
				}
			}
		});
		super.addView(mViewPager, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mNavLayout = new LinearLayout(context);
		mNavLayout.setOrientation(LinearLayout.HORIZONTAL);
		mNavLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = dp(5);
		mNavLayout.setPadding(padding, padding, padding, padding);
		super.addView(mNavLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/** 加入一页 */
	@Override
	public void addView(View child) {
		listViews.add(child);
		mAdapter.notifyDataSetChanged();
		updateNav();
	}

	/** 清空所有页 */
	@Override
	public void removeAllViews() {
		listViews.clear();
		mAdapter.notifyDataSetChanged();
		updateNav();
	}

	public void setOnPageChangeListener(AbOnChangeListener listener) {
		mOnChangeListener = listener;
	}

	/** 停止自动播放; 没有自动播放时什么也不做 */
	public void stopPlay() {
	}

	/** 设置页码圆点的图片 */
	public void setPageLineImage(int selectedResId, int normalResId) {
		mDotSelected = getResources().getDrawable(selectedResId);
		mDotNormal = getResources().getDrawable(normalResId);
		updateNav();
	}

	/** 页码指示的水平位置 */
	public void setNavHorizontalGravity(int gravity) {
		mNavLayout.setGravity(gravity);
	}

	/**
	 * 以数字 "当前/总数" 显示页码
	 * @param textSize		文字大小 (sp)
	 * @param colorResId	文字颜色资源
	 */
	public void setNavNumberStyle(int textSize, int colorResId) {
		tvNavNumber = new TextView(getContext());
		tvNavNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		tvNavNumber.setTextColor(getResources().getColor(colorResId));
		updateNav();
	}

	private void updateNav() {
		mNavLayout.removeAllViews();
		int count = listViews.size();
		if (count == 0) {
			return;
		}
		int current = mViewPager.getCurrentItem();
		if (tvNavNumber != null) {
			tvNavNumber.setText((current + 1) + "/" + count);
			mNavLayout.addView(tvNavNumber);
			return;
		}
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageDrawable((i == current ? mDotSelected : mDotNormal).getConstantState().newDrawable());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
			params.leftMargin = dp(3);
			params.rightMargin = dp(3);
			mNavLayout.addView(dot, params);
		}
	}

	private Drawable dot(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(color);
		return d;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
