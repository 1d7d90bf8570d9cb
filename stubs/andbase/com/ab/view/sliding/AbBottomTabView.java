// 替身: andbase 库的 com.ab.view.sliding.AbBottomTabView, 只含本 app 调用的成员
package com.ab.view.sliding;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部标签页: 上面是放 (框架) Fragment 的 ViewPager, 下面是一排标签.
 * 每个标签两张图: 未选中, 选中.
 */
public class AbBottomTabView extends LinearLayout {

	/**
	 * 点击标签切换前的检查, 返回 false 不切换
	 */
	public interface OnPreCheckListener {
		boolean onPreCheck(int which, View view);
	}

	private TabViewPager mViewPager;
	private LinearLayout mTabLayout;

	private final List<Fragment> listFragments = new ArrayList<Fragment>();
	private final List<TextView> listTabs = new ArrayList<TextView>();
	private final List<Drawable> listDrawables = new ArrayList<Drawable>();

	/** 颜色和图片边界, 本 app 都在 addItemViews 之前设置 */
	private int iTabTextColor;
	private int iTabSelectColor;
	private int[] tabDrawableBounds;

	private OnPreCheckListener mOnPreCheckListener;
	private ViewPager.OnPageChangeListener mOnPageChangeListener;

	public AbBottomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		mViewPager = new TabViewPager(context);
		mViewPager.setId(View.generateViewId());
		addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(HORIZONTAL);
		addView(mTabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				mOnPageChangeListener.onPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		});
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public void setTabTextColor(int color) {
		iTabTextColor = color;
	}

	public void setTabSelectColor(int color) {
		iTabSelectColor = color;
	}

	public void setTabLayoutBackgroundResource(int resId) {
		mTabLayout.setBackgroundResource(resId);
	}

	/** 标签图片的边界 (px) */
	public void setTabCompoundDrawablesBounds(int left, int top, int right, int bottom) {
		tabDrawableBounds = new int[] { left, top, right, bottom };
	}

	/** 本 app 在 addItemViews 之后设置 */
	public void setTabPadding(int left, int top, int right, int bottom) {
		for (TextView tab : listTabs) {
			tab.setPadding(left, top, right, bottom);
		}
	}

	/**
	 * 加入标签 (本 app 只调用一次)
	 * @param tabTexts		标签文字
	 * @param fragments		每个标签的 (框架) Fragment
	 * @param drawables		每个标签两张图: 未选中, 选中
	 */
	public void addItemViews(List<String> tabTexts, List<Fragment> fragments, List<Drawable> drawables) {
		listFragments.addAll(fragments);
		listDrawables.addAll(drawables);
		for (int i = 0; i < tabTexts.size(); i++) {
			final int which = i;
			final TextView tab = new TextView(getContext());
			tab.setText(tabTexts.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnPreCheckListener.onPreCheck(which, tab)) {
						setCurrentItem(which);
					}
				}
			});
			listTabs.add(tab);
			mTabLayout.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		mViewPager.setAdapter(new FragmentAdapter(((Activity) getContext()).getFragmentManager()));
		selectTab(mViewPager.getCurrentItem());
	}

	public void setOnPreCheckListener(OnPreCheckListener listener) {
		mOnPreCheckListener = listener;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	/** 是否可以滑动切换 */
	public void setSlidingEnabled(boolean enabled) {
		mViewPager.isSlidingEnabled = enabled;
	}

	public void setCurrentItem(int index) {
		mViewPager.setCurrentItem(index, false);
	}

	public int getCurrentIndex() {
		return mViewPager.getCurrentItem();
	}

	/** 更新标签的文字颜色和图片 */
	private void selectTab(int position) {
		for (int i = 0; i < listTabs.size(); i++) {
			TextView tab = listTabs.get(i);
			boolean selected = i == position;
			tab.setTextColor(selected ? iTabSelectColor : iTabTextColor);
			Drawable d = listDrawables.get(i * 2 + (selected ? 1 : 0));
			d.setBounds(tabDrawableBounds[0], tabDrawableBounds[1],
					tabDrawableBounds[2], tabDrawableBounds[3]);
			tab.setCompoundDrawables(null, d, null, null);
		}
	}

	/**
	 * 可禁止滑动的 ViewPager
	 */
	private static class TabViewPager extends ViewPager {

		boolean isSlidingEnabled = true;

		TabViewPager(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return isSlidingEnabled && super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return isSlidingEnabled && super.onTouchEvent(ev);
		}
	}

	/**
	 * 用框架 FragmentManager 把 Fragment 的视图加到 ViewPager 中, 离开缓存范围时 detach
	 */
	private class FragmentAdapter extends PagerAdapter {

		private final FragmentManager mFragmentManager;
		private FragmentTransaction mCurTransaction = null;

		FragmentAdapter(FragmentManager fm) {
			mFragmentManager = fm;
		}

		@Override
		public int getCount() {
			return listFragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			Fragment fragment = listFragments.get(position);
			if (fragment.isAdded()) {
				mCurTransaction.attach(fragment);
			} else {
				mCurTransaction.add(container.getId(), fragment,
						"AbBottomTabView:" + container.getId() + ":" + position);
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			mCurTransaction.detach((Fragment) object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (mCurTransaction != null) {
				mCurTransaction.commitNowAllowingStateLoss();
				mCurTransaction = null;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return ((Fragment) object).getView() == view;
		}
	}
}
