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
import android.view.ViewParent;

import cn.zenvovio.R;

/**
 * @ClassName: DualSeekBarView.java
 * @Description: 双滑块区间选择条。属性取自 R.styleable.DualSeekBarView：
 *               minValue / maxValue 为取值范围，duration 为步长（0 表示连续），
 *               bar_width 为建议宽度，bar_height 为进度条高度，bg_normal / bg_progress
 *               为底色与选中区间的颜色或图片，thumb 为滑块图片（没有时画圆点）。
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

	private static final int THUMB_NONE = 0;
	private static final int THUMB_LOW = 1;
	private static final int THUMB_HIGH = 2;
	/** 两个滑块重合时，等第一次移动的方向再决定拖哪一个 */
	private static final int THUMB_UNDECIDED = 3;

	private double mMin = 0;
	private double mMax = 100;
	private double mStep = 0;
	private double mProgressLow = 0;
	private double mProgressHigh = 100;

	private int iBarWidth = 0;
	private int iBarHeight;
	private Drawable mBgNormal;
	private Drawable mBgProgress;
	private Drawable mThumb;
	private int iThumbRadius;
	private Paint mThumbPaint;

	private int iDragging = THUMB_NONE;
	private float mDownX;

	private OnSeekBarChangeListener mListener = null;

	public DualSeekBarView(Context context) {
		this(context, null);
	}

	public DualSeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		iBarHeight = dp(4);
		iThumbRadius = dp(12);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DualSeekBarView);
		try {
			mMin = ta.getFloat(R.styleable.DualSeekBarView_minValue, 0f);
			mMax = ta.getFloat(R.styleable.DualSeekBarView_maxValue, 100f);
			mStep = ta.getFloat(R.styleable.DualSeekBarView_duration, 0f);
			iBarWidth = ta.getDimensionPixelSize(R.styleable.DualSeekBarView_bar_width, 0);
			iBarHeight = ta.getDimensionPixelSize(R.styleable.DualSeekBarView_bar_height, iBarHeight);
			mBgNormal = ta.getDrawable(R.styleable.DualSeekBarView_bg_normal);
			mBgProgress = ta.getDrawable(R.styleable.DualSeekBarView_bg_progress);
			mThumb = ta.getDrawable(R.styleable.DualSeekBarView_thumb);
		} finally {
			ta.recycle();
		}

		if (mMax < mMin) {
			mMax = mMin;
		}
		mProgressLow = mMin;
		mProgressHigh = mMax;

		if (mBgNormal == null) {
			mBgNormal = new ColorDrawable(Color.rgb(0xDD, 0xDD, 0xDD));
		}
		if (mBgProgress == null) {
			mBgProgress = new ColorDrawable(Color.rgb(0xFF, 0x8C, 0x00));
		}
		if (mThumb != null && mThumb.getIntrinsicWidth() > 0) {
			iThumbRadius = Math.max(mThumb.getIntrinsicWidth(), mThumb.getIntrinsicHeight()) / 2;
		}
		mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThumbPaint.setStyle(Paint.Style.FILL);
	}

	public void setMin(double min) {
		mMin = min;
		if (mMax < mMin) {
			mMax = mMin;
		}
		applyProgress(mProgressLow, mProgressHigh);
	}

	public void setMax(double max) {
		mMax = max;
		if (mMin > mMax) {
			mMin = mMax;
		}
		applyProgress(mProgressLow, mProgressHigh);
	}

	/**
	 * 设置左滑块的值；超过右滑块时右滑块随之右移
	 */
	public void setProgressLow(double progress) {
		double low = clamp(progress);
		applyProgress(low, Math.max(low, mProgressHigh));
	}

	/**
	 * 设置右滑块的值；低于左滑块时左滑块随之左移
	 */
	public void setProgressHigh(double progress) {
		double high = clamp(progress);
		applyProgress(Math.min(high, mProgressLow), high);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
	}

	// =======================================================================

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wantWidth = iBarWidth > 0 ? iBarWidth + 2 * iThumbRadius : dp(200);
		wantWidth += getPaddingLeft() + getPaddingRight();
		int wantHeight = Math.max(2 * iThumbRadius, iBarHeight) + getPaddingTop() + getPaddingBottom();
		if (mThumb != null && mThumb.getIntrinsicHeight() > 0) {
			wantHeight = Math.max(wantHeight, mThumb.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom());
		}
		setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec),
				resolveSize(wantHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = trackLeft();
		int right = trackRight();
		int cy = centerY();
		int top = cy - iBarHeight / 2;
		int bottom = top + iBarHeight;

		mBgNormal.setBounds(left, top, right, bottom);
		mBgNormal.draw(canvas);

		int xLow = (int) valueToX(mProgressLow);
		int xHigh = (int) valueToX(mProgressHigh);
		mBgProgress.setBounds(xLow, top, xHigh, bottom);
		mBgProgress.draw(canvas);

		drawThumb(canvas, xLow, cy);
		drawThumb(canvas, xHigh, cy);
	}

	private void drawThumb(Canvas canvas, int cx, int cy) {
		if (mThumb != null) {
			int w = mThumb.getIntrinsicWidth() > 0 ? mThumb.getIntrinsicWidth() : 2 * iThumbRadius;
			int h = mThumb.getIntrinsicHeight() > 0 ? mThumb.getIntrinsicHeight() : 2 * iThumbRadius;
			mThumb.setBounds(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
			mThumb.draw(canvas);
		} else {
			// 没有滑块图片时画一个带灰边的白色圆点
			mThumbPaint.setColor(Color.rgb(0xBB, 0xBB, 0xBB));
			canvas.drawCircle(cx, cy, iThumbRadius, mThumbPaint);
			mThumbPaint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, iThumbRadius - dp(1), mThumbPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			iDragging = pickThumb(x);
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			setPressed(true);
			if (iDragging != THUMB_UNDECIDED) {
				dragTo(x);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (iDragging == THUMB_UNDECIDED) {
				if (x == mDownX) {
					return true;
				}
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
		if (dLow < dHigh) {
			return THUMB_LOW;
		} else if (dHigh < dLow) {
			return THUMB_HIGH;
		}
		if (mProgressLow == mProgressHigh) {
			return THUMB_UNDECIDED;
		}
		return x <= valueToX(mProgressLow) ? THUMB_LOW : THUMB_HIGH;
	}

	/**
	 * 拖动的滑块不越过另一个滑块
	 */
	private void dragTo(float x) {
		double value = clamp(xToValue(x));
		if (iDragging == THUMB_LOW) {
			applyProgress(Math.min(value, mProgressHigh), mProgressHigh);
		} else if (iDragging == THUMB_HIGH) {
			applyProgress(mProgressLow, Math.max(value, mProgressLow));
		}
	}

	private void applyProgress(double low, double high) {
		low = clamp(low);
		high = clamp(high);
		if (high < low) {
			high = low;
		}
		boolean changed = low != mProgressLow || high != mProgressHigh;
		mProgressLow = low;
		mProgressHigh = high;
		invalidate();
		if (changed && mListener != null) {
			mListener.onProgressChanged(this, mProgressLow, mProgressHigh,
					(int) Math.round(mProgressLow), (int) Math.round(mProgressHigh),
					mMax, mMin);
		}
	}

	/**
	 * 限制在 [min, max] 内，有步长时取最近的一格
	 */
	private double clamp(double value) {
		if (mStep > 0) {
			value = mMin + Math.round((value - mMin) / mStep) * mStep;
		}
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
		return Math.max(trackLeft(), getWidth() - getPaddingRight() - iThumbRadius);
	}

	private int centerY() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
	}

	private float valueToX(double value) {
		if (mMax <= mMin) {
			return trackLeft();
		}
		return (float) (trackLeft() + (value - mMin) / (mMax - mMin) * (trackRight() - trackLeft()));
	}

	private double xToValue(float x) {
		int width = trackRight() - trackLeft();
		if (width <= 0) {
			return mMin;
		}
		return mMin + (x - trackLeft()) / width * (mMax - mMin);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
