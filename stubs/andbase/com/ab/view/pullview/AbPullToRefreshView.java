// 替身: andbase 库的 com.ab.view.pullview.AbPullToRefreshView, 只含本 app 调用的成员
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * 下拉刷新, 上拉加载: 包住布局中的列表. 列表在顶部时下拉, 松开后显示头部并回调刷新;
 * 列表在底部时上拉, 松开后显示底部并回调加载.
 */
public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private AbListViewHeader mHeaderView;
	private AbListViewFooter mFooterView;

	/** 被包住的列表 */
	private AdapterView<?> mContentView;

	/** 头部/底部刷新时的高度, 拉过这个高度松开才触发 */
	private int iHeaderHeight;

	private int iTouchSlop;
	private float fDownY;
	private int iPullState = PULL_NONE;

	private boolean isRefreshing = false;
	private boolean isLoading = false;
	private boolean isLoadMoreEnable = true;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		iHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		iTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = new AbListViewHeader(context);
		mFooterView = new AbListViewFooter(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局中的列表占满头部和底部之间的空间
		mContentView = (AdapterView<?>) getChildAt(0);
		LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
		params.height = 0;
		params.weight = 1;
		addView(mHeaderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	public AbListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public AbListViewFooter getFooterView() {
		return mFooterView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	/** 是否可以上拉加载 */
	public void setLoadMoreEnable(boolean enable) {
		isLoadMoreEnable = enable;
	}

	/** 刷新结束, 收起头部 */
	public void onHeaderRefreshFinish() {
		isRefreshing = false;
		mHeaderView.setState(false, false);
		setHeight(mHeaderView, 0);
	}

	/** 加载结束, 收起底部 */
	public void onFooterLoadFinish() {
		isLoading = false;
		mFooterView.setState(false, false);
		setHeight(mFooterView, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fDownY = ev.getY();
			iPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			return checkPullStart(ev.getY() - fDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - fDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fDownY = ev.getY();
			iPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (iPullState == PULL_NONE) {
				checkPullStart(dy);
			}
			if (iPullState == PULL_DOWN) {
				int h = Math.max(0, (int) (dy / 2));
				setHeight(mHeaderView, h);
				mHeaderView.setState(false, h >= iHeaderHeight);
			} else if (iPullState == PULL_UP) {
				int h = Math.max(0, (int) (-dy / 2));
				setHeight(mFooterView, h);
				mFooterView.setState(false, h >= iHeaderHeight);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (iPullState == PULL_DOWN) {
				if (mHeaderView.getLayoutParams().height >= iHeaderHeight) {
					isRefreshing = true;
					setHeight(mHeaderView, iHeaderHeight);
					mHeaderView.setState(true, false);
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					setHeight(mHeaderView, 0);
				}
			} else if (iPullState == PULL_UP) {
				if (mFooterView.getLayoutParams().height >= iHeaderHeight) {
					isLoading = true;
					setHeight(mFooterView, iHeaderHeight);
					mFooterView.setState(true, false);
					mOnFooterLoadListener.onFooterLoad(this);
				} else {
					setHeight(mFooterView, 0);
				}
			}
			iPullState = PULL_NONE;
			return true;
		}
		return iPullState != PULL_NONE;
	}

	/** 拉动超过 touchSlop 且列表在顶部/底部时开始下拉/上拉 */
	private boolean checkPullStart(float dy) {
		if (dy > iTouchSlop && canPullDown()) {
			iPullState = PULL_DOWN;
		} else if (dy < -iTouchSlop && canPullUp()) {
			iPullState = PULL_UP;
		}
		return iPullState != PULL_NONE;
	}

	private boolean canPullDown() {
		if (isRefreshing || isLoading) {
			return false;
		}
		if (mContentView.getCount() == 0 || mContentView.getVisibility() != VISIBLE) {
			return true;
		}
		return mContentView.getFirstVisiblePosition() == 0
				&& mContentView.getChildAt(0).getTop() >= mContentView.getPaddingTop();
	}

	private boolean canPullUp() {
		if (!isLoadMoreEnable || isRefreshing || isLoading) {
			return false;
		}
		int count = mContentView.getCount();
		if (count == 0 || mContentView.getVisibility() != VISIBLE) {
			return false;
		}
		return mContentView.getLastVisiblePosition() == count - 1
				&& mContentView.getChildAt(mContentView.getChildCount() - 1).getBottom()
						<= mContentView.getHeight() - mContentView.getPaddingBottom();
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}
}
