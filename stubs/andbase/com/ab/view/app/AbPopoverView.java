// 替身: andbase 库的 com.ab.view.app.AbPopoverView, 只含本 app 调用的成员
package com.ab.view.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ab.util.AbViewUtil;

/**
 * 弹出视图: show() 时盖在 Activity 的内容上 (android.R.id.content), 内容放在锚点视图的下方;
 * hide() 时移除. 显示期间 isShown() 为 true.
 */
public class AbPopoverView extends FrameLayout {

	/**
	 * 显示/隐藏的回调
	 */
	public interface PopoverViewListener {
		void popoverViewWillShow(AbPopoverView view);
		void popoverViewDidShow(AbPopoverView view);
		void popoverViewWillDismiss(AbPopoverView view);
		void popoverViewDidDismiss(AbPopoverView view);
		void popoverViewDidHide(AbPopoverView view);
	}

	private View mPopoverContentView;
	private Point mContentSize = new Point(0, 0);
	private PopoverViewListener mListener;

	/** 点击内容以外的地方是否隐藏 */
	private boolean isDismissOnTouchOutside = true;

	/** 是否拦截内容以外的点击; false 时点击传给下面的视图 */
	private boolean isBlockTouchOutside = true;

	public AbPopoverView(Context context) {
		super(context);
	}

	/**
	 * @param dismissOnTouchOutside	点击内容以外的地方是否隐藏
	 * @param blockTouchOutside		是否拦截内容以外的点击
	 */
	public void setTouchBehavior(boolean dismissOnTouchOutside, boolean blockTouchOutside) {
		isDismissOnTouchOutside = dismissOnTouchOutside;
		isBlockTouchOutside = blockTouchOutside;
	}

	/** 内容大小 (px), 0 表示按内容自身大小 (宽度铺满) */
	public void setContentSizeForViewInPopover(Point size) {
		mContentSize = size;
	}

	public void setPopoverContentView(View view) {
		if (mPopoverContentView != null) {
			removeView(mPopoverContentView);
		}
		mPopoverContentView = view;
		AbViewUtil.removeSelfFromParent(view);
		addView(view);
	}

	public View getPopoverContentView() {
		return mPopoverContentView;
	}

	public void setPopoverViewListener(PopoverViewListener listener) {
		mListener = listener;
	}

	/**
	 * 在锚点视图下方显示
	 * @param activity
	 * @param anchor
	 * @param arrowDirections	(箭头方向, 不画箭头)
	 * @param animated			(不做动画)
	 */
	public void show(Activity activity, View anchor, int arrowDirections, boolean animated) {
		if (mListener != null) {
			mListener.popoverViewWillShow(this);
		}
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		Rect rootRect = new Rect();
		root.getGlobalVisibleRect(rootRect);
		Rect anchorRect = new Rect();
		anchor.getGlobalVisibleRect(anchorRect);

		LayoutParams params = new LayoutParams(
				mContentSize.x > 0 ? mContentSize.x : ViewGroup.LayoutParams.MATCH_PARENT,
				mContentSize.y > 0 ? mContentSize.y : ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		params.topMargin = Math.max(0, anchorRect.bottom - rootRect.top);
		mPopoverContentView.setLayoutParams(params);

		AbViewUtil.removeSelfFromParent(this);
		root.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (mListener != null) {
			mListener.popoverViewDidShow(this);
		}
	}

	/**
	 * 隐藏
	 * @param animated	(不做动画)
	 */
	public void hide(boolean animated) {
		if (getParent() == null) {
			return;
		}
		if (mListener != null) {
			mListener.popoverViewWillDismiss(this);
		}
		AbViewUtil.removeSelfFromParent(this);
		if (mListener != null) {
			mListener.popoverViewDidHide(this);
			mListener.popoverViewDidDismiss(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 内容的子视图没有处理的点击
		if (isInContent(event)) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && isDismissOnTouchOutside) {
			hide(true);
			return true;
		}
		return isBlockTouchOutside || isDismissOnTouchOutside;
	}

	private boolean isInContent(MotionEvent event) {
		View v = mPopoverContentView;
		return v != null && event.getX() >= v.getLeft() && event.getX() < v.getRight()
				&& event.getY() >= v.getTop() && event.getY() < v.getBottom();
	}
}
