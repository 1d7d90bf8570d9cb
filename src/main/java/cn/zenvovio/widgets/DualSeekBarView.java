/*
 * A horizontal range selector with two thumbs. Every change, from a setter or from touch, goes
 * through applyProgress, which clamps both values into [min, max], stores them, redraws, and tells
 * the listener only when a value actually changed. valueToX and xToValue map linearly between
 * values and a track that is inset by the thumb radius, so a thumb at either end is drawn whole.
 * On touch-down the nearer thumb is chosen; when the two thumbs coincide, the choice waits for the
 * direction of the first move.
 */
package cn.zenvovio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.zenvovio.R;

/**
 * @ClassName: DualSeekBarView.java
 * @Description: 双滑块区间选择条。属性取自 R.styleable.DualSeekBarView：
 *               minValue / maxValue 为取值范围，bg_progress 为选中区间的颜色或图片。
 *               始终保持 min <= progressLow <= progressHigh <= max。
 */
public class DualSeekBarView extends View {

	/**
	 * 区间变化回调：左右滑块的值、取整后的值以及当前的最大、最小值
	 */
	public interface OnSeekBarChangeListener {
		void onProgressChanged(DualSeekBarView seekBar, double progressLeft,
				double progressRight, int intProgressLeft, int intProgressRight,
				double max, double min);
	}

	/**
	 * Values for iDragging: which thumb the current gesture moves.
	 */
	private static final int THUMB_NONE = 0;
	private static final int THUMB_LOW = 1;
	private static final int THUMB_HIGH = 2;
	/** 两个滑块重合时，等第一次移动的方向再决定拖哪一个 */
	private static final int THUMB_UNDECIDED = 3;

	private double mMin;
	private double mMax;
	private double mProgressLow;
	private double mProgressHigh;

	private int iBarHeight;
	private Drawable mBgNormal = new ColorDrawable(Color.rgb(0xDD, 0xDD, 0xDD));
	private Drawable mBgProgress;
	private int iThumbRadius;
	private Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Reset to THUMB_NONE on up or cancel, so moves between gestures change nothing.
	 */
	private int iDragging = THUMB_NONE;
	/**
	 * The x position at touch-down, used to read the direction of the first move when the thumb is
	 * undecided.
	 */
	private float mDownX;

	private OnSeekBarChangeListener mListener = null;

	public DualSeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		iBarHeight = dp(4);
		iThumbRadius = dp(12);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DualSeekBarView);
		try {
			// The range is read as floats and defaults to 0..100.
			mMin = ta.getFloat(R.styleable.DualSeekBarView_minValue, 0f);
			mMax = ta.getFloat(R.styleable.DualSeekBarView_maxValue, 100f);
			// bg_progress has no default, and onDraw draws mBgProgress without checking for null,
			// so layouts must set it.
			mBgProgress = ta.getDrawable(R.styleable.DualSeekBarView_bg_progress);
		} finally {
			ta.recycle();
		}
		// The view starts with the whole range selected.
		mProgressLow = mMin;
		mProgressHigh = mMax;
	}

	public void setMin(double min) {
		mMin = min;
		// Re-applying the current values clamps them into the new bounds; with high at 80,
		// setMax(50) moves high to 50 and fires the listener.
		applyProgress(mProgressLow, mProgressHigh);
	}

	public void setMax(double max) {
		mMax = max;
		applyProgress(mProgressLow, mProgressHigh);
	}

	/**
	 * 设置左滑块的值；超过右滑块时右滑块随之右移
	 */
	public void setProgressLow(double progress) {
		// With low 10 and high 30, setProgressLow(40) sets both thumbs to 40.
		applyProgress(progress, Math.max(progress, mProgressHigh));
	}

	/**
	 * 设置右滑块的值；低于左滑块时左滑块随之左移
	 */
	public void setProgressHigh(double progress) {
		// With low 10 and high 30, setProgressHigh(5) sets both thumbs to 5.
		applyProgress(Math.min(progress, mProgressLow), progress);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
	}

	// =======================================================================

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = trackLeft();
		int right = trackRight();
		int cy = centerY();
		// The bar is iBarHeight (4dp) tall and centred vertically inside the padding.
		int top = cy - iBarHeight / 2;
		int bottom = top + iBarHeight;

		mBgNormal.setBounds(left, top, right, bottom);
		mBgNormal.draw(canvas);

		// Positions are cut down to whole pixels; the selected span is drawn between the two
		// thumbs.
		int xLow = (int) valueToX(mProgressLow);
		int xHigh = (int) valueToX(mProgressHigh);
		mBgProgress.setBounds(xLow, top, xHigh, bottom);
		mBgProgress.draw(canvas);

		drawThumb(canvas, xLow, cy);
		drawThumb(canvas, xHigh, cy);
	}

	/**
	 * 滑块: 带灰边的白色圆点
	 */
	private void drawThumb(Canvas canvas, int cx, int cy) {
		mThumbPaint.setColor(Color.rgb(0xBB, 0xBB, 0xBB));
		canvas.drawCircle(cx, cy, iThumbRadius, mThumbPaint);
		mThumbPaint.setColor(Color.WHITE);
		// The white disc is 1dp smaller than the grey one, leaving a 1dp grey ring.
		canvas.drawCircle(cx, cy, iThumbRadius - dp(1), mThumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			iDragging = pickThumb(x);
			// Stops a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			setPressed(true);
			// When undecided, nothing moves at touch-down; the first move decides which thumb
			// follows.
			if (iDragging != THUMB_UNDECIDED) {
				dragTo(x);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (iDragging == THUMB_UNDECIDED) {
				if (x == mDownX) {
					return true;
				}
				// Moving left takes the low thumb and moving right the high one, so coinciding
				// thumbs open the range in the finger's direction.
				iDragging = x < mDownX ? THUMB_LOW : THUMB_HIGH;
			}
			dragTo(x);
			return true;
		case MotionEvent.ACTION_UP:
			if (iDragging != THUMB_UNDECIDED) {
				dragTo(x);
			}
			iDragging = THUMB_NONE;
			setPressed(false);
			return true;
		case MotionEvent.ACTION_CANCEL:
			iDragging = THUMB_NONE;
			setPressed(false);
			return true;
		// Returning true for every action keeps the rest of the gesture coming to this view.
		default:
			return true;
		}
	}

	/**
	 * 取离手指较近的滑块
	 */
	private int pickThumb(float x) {
		float dLow = Math.abs(x - valueToX(mProgressLow));
		float dHigh = Math.abs(x - valueToX(mProgressHigh));
		// Strict comparisons send a tie to the checks below.
		if (dLow < dHigh) {
			return THUMB_LOW;
		} else if (dHigh < dLow) {
			return THUMB_HIGH;
		}
		if (mProgressLow == mProgressHigh) {
			return THUMB_UNDECIDED;
		}
		// Equal distance with different values means the finger sits at the midpoint, which lies
		// right of the low thumb, so the high thumb is taken.
		return x <= valueToX(mProgressLow) ? THUMB_LOW : THUMB_HIGH;
	}

	/**
	 * 拖动的滑块不越过另一个滑块
	 */
	private void dragTo(float x) {
		double value = xToValue(x);
		if (iDragging == THUMB_LOW) {
			// The low thumb can meet the high one but cannot pass it; the high branch mirrors
			// this.
			applyProgress(Math.min(value, mProgressHigh), mProgressHigh);
		} else if (iDragging == THUMB_HIGH) {
			applyProgress(mProgressLow, Math.max(value, mProgressLow));
		}
	}

	private void applyProgress(double low, double high) {
		low = clamp(low);
		high = clamp(high);
		// Comparing after the clamp means dragging beyond an end, or repeating a position, redraws
		// without calling the listener.
		boolean changed = low != mProgressLow || high != mProgressHigh;
		mProgressLow = low;
		mProgressHigh = high;
		invalidate();
		if (changed && mListener != null) {
			// Rounding uses Math.round, so 12.5 becomes 13; note that max is passed before min.
			mListener.onProgressChanged(this, mProgressLow, mProgressHigh,
					(int) Math.round(mProgressLow), (int) Math.round(mProgressHigh),
					mMax, mMin);
		}
	}

	/**
	 * 限制在 [min, max] 内
	 */
	private double clamp(double value) {
		if (value < mMin) {
			value = mMin;
		}
		if (value > mMax) {
			value = mMax;
		}
		return value;
	}

	private int trackLeft() {
		return getPaddingLeft() + iThumbRadius;
	}

	private int trackRight() {
		return getWidth() - getPaddingRight() - iThumbRadius;
	}

	private int centerY() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
	}

	private float valueToX(double value) {
		// With range 0..100 and a track from 36 to 536, the value 25 maps to 36 + 0.25 * 500 =
		// 161.
		return (float) (trackLeft() + (value - mMin) / (mMax - mMin) * (trackRight() - trackLeft()));
	}

	private double xToValue(float x) {
		// The inverse of valueToX; x beyond the track gives a value outside the range, which
		// applyProgress then clamps.
		return mMin + (x - trackLeft()) / (trackRight() - trackLeft()) * (mMax - mMin);
	}

	private int dp(int value) {
		// The result is cut down to whole pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
