// 替身: andbase 库的 com.ab.view.wheel.AbWheelView, 只含本 app 调用的成员
package com.ab.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的滚轮: 竖直显示 5 项, 中间一项为当前项. 上下拖动换项, 松开后停在最近的一项,
 * 然后回调 onScrollingFinished.
 */
public class AbWheelView extends View {

	/**
	 * 滚动回调
	 */
	public interface AbOnWheelScrollListener {
		void onScrollingStarted(AbWheelView wheel);
		void onScrollingFinished(AbWheelView wheel);
	}

	/** 可见的项数 */
	private static final int VISIBLE_ITEMS = 5;

	private AbStringWheelAdapter mAdapter;
	private int iCurrentItem = 0;
	private boolean isCyclic = false;

	/** 显示在当前项右边的单位 (如 "年") */
	private String strLabel;

	private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private Drawable mCenterSelectDrawable;

	/** 拖动的偏移 (px), 正数为向下拖 */
	private float fScrollOffset = 0;
	private float fLastY;
	private boolean isScrolling = false;

	private final List<AbOnWheelScrollListener> listScrollingListeners = new ArrayList<AbOnWheelScrollListener>();

	public AbWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mValuePaint.setTextAlign(Paint.Align.CENTER);
		mLabelPaint.setColor(Color.BLACK);
		mLinePaint.setColor(Color.LTGRAY);
		mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		setValueTextSize(18);
		setLabelTextSize(18);
	}

	public void setAdapter(AbStringWheelAdapter adapter) {
		mAdapter = adapter;
		setCurrentItem(iCurrentItem);
	}

	public void setCyclic(boolean cyclic) {
		isCyclic = cyclic;
		invalidate();
	}

	/** 选中一项, 超出范围时取最近的一项 */
	public void setCurrentItem(int index) {
		iCurrentItem = Math.max(0, Math.min(mAdapter.getItemsCount() - 1, index));
		invalidate();
	}

	public int getCurrentItem() {
		return iCurrentItem;
	}

	public void setLabel(String label) {
		strLabel = label;
		invalidate();
	}

	/** 项的文字大小 (sp) */
	public void setValueTextSize(int textSize) {
		mValuePaint.setTextSize(sp(textSize));
		requestLayout();
		invalidate();
	}

	/** 单位的文字大小 (sp) */
	public void setLabelTextSize(int textSize) {
		mLabelPaint.setTextSize(sp(textSize));
		invalidate();
	}

	/** 中间选中区域的背景 */
	public void setCenterSelectDrawable(Drawable drawable) {
		mCenterSelectDrawable = drawable;
		invalidate();
	}

	public void addScrollingListener(AbOnWheelScrollListener listener) {
		listScrollingListeners.add(listener);
	}

	private int getItemHeight() {
		return (int) (mValuePaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		int width = resolveSize((int) (mValuePaint.getTextSize() * 5), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;

		int top = (int) (centerY - itemHeight / 2f);
		mCenterSelectDrawable.setBounds(0, top, getWidth(), top + itemHeight);
		mCenterSelectDrawable.draw(canvas);
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, mLinePaint);

		int count = mAdapter.getItemsCount();
		float textOffset = (mValuePaint.descent() + mValuePaint.ascent()) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = iCurrentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + fScrollOffset;
			boolean center = i == 0;
			mValuePaint.setColor(center ? Color.BLACK : Color.GRAY);
			canvas.drawText(mAdapter.getItem(index), centerX, y - textOffset, mValuePaint);
		}
		if (strLabel != null) {
			float valueWidth = mValuePaint.measureText(mAdapter.getItem(iCurrentItem));
			canvas.drawText(strLabel, centerX + valueWidth / 2 + mLabelPaint.getTextSize() / 4,
					centerY - (mLabelPaint.descent() + mLabelPaint.ascent()) / 2, mLabelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fLastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				isScrolling = true;
				for (AbOnWheelScrollListener l : listScrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			fScrollOffset += event.getY() - fLastY;
			fLastY = event.getY();
			scrollItems(false);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release this stub snaps to the nearest item at once and then calls
			// onScrollingFinished. The andbase wheel is different: it keeps scrolling with a
			// fling, animates the settling, and reports the finish only after that motion stops.
			scrollItems(true);
			fScrollOffset = 0;
			invalidate();
			if (isScrolling) {
				isScrolling = false;
				for (AbOnWheelScrollListener l : listScrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 把拖动的偏移换成当前项的变化
	 * @param settle	松开时: 超过半项就换到下一项
	 */
	private void scrollItems(boolean settle) {
		int itemHeight = getItemHeight();
		float threshold = settle ? itemHeight / 2f : itemHeight;
		int count = mAdapter.getItemsCount();
		while (fScrollOffset >= threshold) {
			if (!isCyclic && iCurrentItem == 0) {
				fScrollOffset = Math.min(fScrollOffset, itemHeight / 2f);
				break;
			}
			iCurrentItem = (iCurrentItem - 1 + count) % count;
			fScrollOffset -= itemHeight;
		}
		while (fScrollOffset <= -threshold) {
			if (!isCyclic && iCurrentItem == count - 1) {
				fScrollOffset = Math.max(fScrollOffset, -itemHeight / 2f);
				break;
			}
			iCurrentItem = (iCurrentItem + 1) % count;
			fScrollOffset += itemHeight;
		}
	}

	private float sp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
				getResources().getDisplayMetrics());
	}
}
