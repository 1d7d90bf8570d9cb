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
	private PopoverViewListener mListener;

	public AbPopoverView(Context context) {
		super(context);
	}

	/** 本 app 传 (false, false): 点击内容以外的地方不隐藏, 也不拦截, 传给下面的视图 */
	public void setTouchBehavior(boolean dismissOnTouchOutside, boolean blockTouchOutside) {
	}

	/** 本 app 传 (0, 0): 内容按自身大小 (宽度铺满) */
	public void setContentSizeForViewInPopover(Point size) {
	}

	public void setPopoverContentView(View view) {
		mPopoverContentView = view;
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
		mListener.popoverViewWillShow(this);
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		Rect rootRect = new Rect();
		root.getGlobalVisibleRect(rootRect);
		Rect anchorRect = new Rect();
		anchor.getGlobalVisibleRect(anchorRect);

		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		params.topMargin = anchorRect.bottom - rootRect.top;
		mPopoverContentView.setLayoutParams(params);

		root.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mListener.popoverViewDidShow(this);
	}

	/**
	 * 隐藏
	 * @param animated	(不做动画)
	 */
	public void hide(boolean animated) {
		mListener.popoverViewWillDismiss(this);
		AbViewUtil.removeSelfFromParent(this);
		mListener.popoverViewDidHide(this);
		mListener.popoverViewDidDismiss(this);
	}

	/** 内容的子视图没有处理的点击到此为止, 内容以外的点击传给下面的视图 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View v = mPopoverContentView;
		return event.getX() >= v.getLeft() && event.getX() < v.getRight()
				&& event.getY() >= v.getTop() && event.getY() < v.getBottom();
	}
}
