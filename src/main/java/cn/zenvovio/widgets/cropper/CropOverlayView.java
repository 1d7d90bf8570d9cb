/*
 * Crop-window overlay. The four sides of the window are stored in Edge, written only through
 * setEdges or Edge.setCoordinate and read back by every draw and touch step, so this view keeps no
 * rectangle of its own for the window. setCropWindowRect supplies the image rectangle that bounds
 * the window, and initCropWindow places a fresh window whenever that rectangle or the ratio
 * settings change. On touch-down a corner, an edge or the interior is picked. Each move then
 * either shifts the whole window or resizes it through resizeFree or resizeFixed, and up or cancel
 * clears that state. onDraw dims the image outside the window, then draws the border, optional
 * thirds guidelines and corner marks.
 */
package cn.zenvovio.widgets.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop window drawn over the image of CropImageView. It stays inside the image rectangle
 * given by setCropWindowRect; a touch near a corner or an edge resizes it, a touch inside moves
 * it. With a fixed aspect ratio (aspectRatioX : aspectRatioY) every resize keeps that ratio.
 * The window itself is kept in Edge.
 */
public class CropOverlayView extends View {

	/** guidelines: 0 never, CropImageView.GUIDELINES_ON_TOUCH while touched, GUIDELINES_ON always */
	private int guidelines;
	/**
	 * When true, init and resize keep the width-to-height ratio given by ratio().
	 */
	private boolean fixedAspectRatio;
	/**
	 * The two ratio terms; ratio() divides X by Y in float, so 4 and 3 give about 1.333.
	 */
	private int aspectRatioX;
	private int aspectRatioY;

	/** The image area; the crop window never leaves it. */
	private final Rect bitmapRect = new Rect();

	/**
	 * Translucent black (alpha 0xB0) used to dim the image outside the window.
	 */
	private final Paint maskPaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * How close, in pixels (24dp), a touch must be to a side to grab it.
	 */
	private final float touchRadius;
	/**
	 * The smallest allowed window side (40dp); minSize lowers it for an image smaller than that.
	 */
	private final float minCropSize;
	/**
	 * The length of each corner mark (15dp) before the window-size cap in onDraw.
	 */
	private final float cornerLength;

	/** The edges being dragged; both null while moving the whole window. */
	private Edge dragH = null;
	/**
	 * Set only while a side is grabbed; a corner sets both dragH and dragV.
	 */
	private Edge dragV = null;
	/**
	 * True when the touch landed inside the window away from every side, so moves shift the whole
	 * window.
	 */
	private boolean isMoving = false;
	/**
	 * Drives the guidelines in GUIDELINES_ON_TOUCH mode and is cleared on up or cancel.
	 */
	private boolean isTouching = false;
	/**
	 * The previous touch point; moving uses the difference from it, while resizing uses the
	 * absolute position.
	 */
	private float lastX;
	private float lastY;

	public CropOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchRadius = dp(24);
		minCropSize = dp(40);
		cornerLength = dp(15);

		maskPaint.setColor(Color.argb(0xB0, 0, 0, 0));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.argb(0xAA, 0xFF, 0xFF, 0xFF));
		borderPaint.setStrokeWidth(dp(2));
		guidelinePaint.setStyle(Paint.Style.STROKE);
		guidelinePaint.setColor(Color.argb(0xAA, 0xFF, 0xFF, 0xFF));
		guidelinePaint.setStrokeWidth(1);
		cornerPaint.setStyle(Paint.Style.STROKE);
		cornerPaint.setColor(Color.WHITE);
		cornerPaint.setStrokeWidth(dp(4));
	}

	public void setInitialAttributeValues(int guidelines, boolean fixedAspectRatio,
			int aspectRatioX, int aspectRatioY) {
		this.guidelines = guidelines;
		this.fixedAspectRatio = fixedAspectRatio;
		this.aspectRatioX = aspectRatioX;
		this.aspectRatioY = aspectRatioY;
	}

	/**
	 * Sets the image area. A new area (or an empty one) starts a new crop window; the same area
	 * again keeps the window the user has set.
	 */
	public void setCropWindowRect(Rect rect) {
		// Rect.equals compares coordinates, so a layout pass with the same image rectangle keeps
		// the user's window.
		if (bitmapRect.equals(rect)) {
			return;
		}
		// Copied into this view's own rectangle, so later changes to the caller's Rect have no
		// effect.
		bitmapRect.set(rect);
		initCropWindow();
	}

	public void resetCropOverlayView() {
		initCropWindow();
	}

	public void setFixedAspectRatio(boolean fixedAspectRatio) {
		this.fixedAspectRatio = fixedAspectRatio;
		// The window is rebuilt because the old one may not match the new ratio rule; each aspect
		// setter does the same.
		initCropWindow();
	}

	public void setGuidelines(int guidelines) {
		this.guidelines = guidelines;
		// Guidelines only change drawing, so the window is kept.
		invalidate();
	}

	public void setAspectRatioX(int aspectRatioX) {
		this.aspectRatioX = aspectRatioX;
		initCropWindow();
	}

	public void setAspectRatioY(int aspectRatioY) {
		this.aspectRatioY = aspectRatioY;
		initCropWindow();
	}

	// Crop window ////////////////////////////////////////////////////////////

	/**
	 * Free ratio: the image area less 10% on each side. Fixed ratio: the largest window of that
	 * ratio, centred in the image area.
	 */
	private void initCropWindow() {
		if (bitmapRect.isEmpty()) {
			// An empty image area collapses the window to a point; onDraw and onTouchEvent then do
			// nothing.
			setEdges(bitmapRect.left, bitmapRect.top, bitmapRect.left, bitmapRect.top);
		} else if (fixedAspectRatio) {
			float ratio = ratio();
			float width = bitmapRect.width();
			// Fits the width first, then the height: a 400x300 image at 1:1 gives height 400,
			// which is too tall, so the window becomes 300x300 centred.
			float height = width / ratio;
			if (height > bitmapRect.height()) {
				height = bitmapRect.height();
				width = height * ratio;
			}
			float left = bitmapRect.exactCenterX() - width / 2;
			float top = bitmapRect.exactCenterY() - height / 2;
			setEdges(left, top, left + width, top + height);
		} else {
			// A 400x300 image gives insets of 40 and 30, so the window is 320x240.
			float dx = bitmapRect.width() * 0.1f;
			float dy = bitmapRect.height() * 0.1f;
			setEdges(bitmapRect.left + dx, bitmapRect.top + dy,
					bitmapRect.right - dx, bitmapRect.bottom - dy);
		}
		invalidate();
	}

	private float ratio() {
		return (float) aspectRatioX / aspectRatioY;
	}

	private static void setEdges(float left, float top, float right, float bottom) {
		Edge.LEFT.setCoordinate(left);
		Edge.TOP.setCoordinate(top);
		Edge.RIGHT.setCoordinate(right);
		Edge.BOTTOM.setCoordinate(bottom);
	}

	// Drawing ////////////////////////////////////////////////////////////////

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmapRect.isEmpty()) {
			return;
		}
		float l = Edge.LEFT.getCoordinate();
		float t = Edge.TOP.getCoordinate();
		float r = Edge.RIGHT.getCoordinate();
		float b = Edge.BOTTOM.getCoordinate();

		// 裁剪框外的图片部分调暗
		canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, t, maskPaint);
		canvas.drawRect(bitmapRect.left, b, bitmapRect.right, bitmapRect.bottom, maskPaint);
		canvas.drawRect(bitmapRect.left, t, l, b, maskPaint);
		canvas.drawRect(r, t, bitmapRect.right, b, maskPaint);

		if (guidelines == CropImageView.GUIDELINES_ON
				|| (guidelines == CropImageView.GUIDELINES_ON_TOUCH && isTouching)) {
			// The lines divide the window into thirds each way.
			float w3 = (r - l) / 3;
			float h3 = (b - t) / 3;
			canvas.drawLine(l + w3, t, l + w3, b, guidelinePaint);
			canvas.drawLine(l + 2 * w3, t, l + 2 * w3, b, guidelinePaint);
			canvas.drawLine(l, t + h3, r, t + h3, guidelinePaint);
			canvas.drawLine(l, t + 2 * h3, r, t + 2 * h3, guidelinePaint);
		}

		canvas.drawRect(l, t, r, b, borderPaint);

		// The corner marks are capped at half the shorter side so they never cross on a small
		// window.
		float c = Math.min(cornerLength, Math.min(r - l, b - t) / 2);
		canvas.drawLine(l, t, l + c, t, cornerPaint);
		canvas.drawLine(l, t, l, t + c, cornerPaint);
		canvas.drawLine(r, t, r - c, t, cornerPaint);
		canvas.drawLine(r, t, r, t + c, cornerPaint);
		canvas.drawLine(l, b, l + c, b, cornerPaint);
		canvas.drawLine(l, b, l, b - c, cornerPaint);
		canvas.drawLine(r, b, r - c, b, cornerPaint);
		canvas.drawLine(r, b, r, b - c, cornerPaint);
	}

	// Touch //////////////////////////////////////////////////////////////////

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmapRect.isEmpty()) {
			// Returning false means this view does not take the gesture, so it goes elsewhere.
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!pickHandle(x, y)) {
				// A touch-down beyond the window plus touchRadius is not taken, leaving the
				// gesture to other views.
				return false;
			}
			lastX = x;
			lastY = y;
			isTouching = true;
			// Keeps a scrolling parent from taking over while the window is dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (isMoving) {
				// Moving applies the change since the last event, while resizing follows the
				// finger's absolute position.
				moveWindow(x - lastX, y - lastY);
			} else if (fixedAspectRatio) {
				resizeFixed(x, y);
			} else {
				resizeFree(x, y);
			}
			// Updated after every move so the next move's change is not counted twice.
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			isMoving = false;
			// Cleared so the next touch-down picks its handle from scratch.
			dragH = null;
			dragV = null;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	/**
	 * Corners first, then edges, then the inside of the window.
	 */
	private boolean pickHandle(float x, float y) {
		float l = Edge.LEFT.getCoordinate();
		float t = Edge.TOP.getCoordinate();
		float r = Edge.RIGHT.getCoordinate();
		float b = Edge.BOTTOM.getCoordinate();
		boolean nearL = Math.abs(x - l) <= touchRadius;
		boolean nearR = Math.abs(x - r) <= touchRadius;
		boolean nearT = Math.abs(y - t) <= touchRadius;
		boolean nearB = Math.abs(y - b) <= touchRadius;
		// The window grown by touchRadius on every side; touches outside it are refused.
		boolean inX = x > l - touchRadius && x < r + touchRadius;
		boolean inY = y > t - touchRadius && y < b + touchRadius;
		if (!inX || !inY) {
			return false;
		}
		// 离得近的那条边优先（小窗口时两边都可能在范围内）
		dragH = nearL || nearR ? (Math.abs(x - l) <= Math.abs(x - r) ? Edge.LEFT : Edge.RIGHT) : null;
		dragV = nearT || nearB ? (Math.abs(y - t) <= Math.abs(y - b) ? Edge.TOP : Edge.BOTTOM) : null;
		// Near both a horizontal and a vertical side means a corner; near neither means moving the
		// whole window.
		isMoving = dragH == null && dragV == null;
		return true;
	}

	private void moveWindow(float dx, float dy) {
		float l = Edge.LEFT.getCoordinate();
		float t = Edge.TOP.getCoordinate();
		float w = Edge.getWidth();
		float h = Edge.getHeight();
		// Keeps the whole window inside the image with its size unchanged; the clamp pins it to
		// the left or top when it is wider or taller than the image.
		float left = clamp(l + dx, bitmapRect.left, bitmapRect.right - w);
		float top = clamp(t + dy, bitmapRect.top, bitmapRect.bottom - h);
		setEdges(left, top, left + w, top + h);
	}

	private void resizeFree(float x, float y) {
		if (dragH == Edge.LEFT) {
			// The left side may reach the left of the image, but must stay at least minSize left
			// of the right side; the other three sides follow the same rule.
			float max = Edge.RIGHT.getCoordinate() - minSize(bitmapRect.width());
			Edge.LEFT.setCoordinate(clamp(x, bitmapRect.left, max));
		} else if (dragH == Edge.RIGHT) {
			float min = Edge.LEFT.getCoordinate() + minSize(bitmapRect.width());
			Edge.RIGHT.setCoordinate(clamp(x, min, bitmapRect.right));
		}
		if (dragV == Edge.TOP) {
			float max = Edge.BOTTOM.getCoordinate() - minSize(bitmapRect.height());
			Edge.TOP.setCoordinate(clamp(y, bitmapRect.top, max));
		} else if (dragV == Edge.BOTTOM) {
			float min = Edge.TOP.getCoordinate() + minSize(bitmapRect.height());
			Edge.BOTTOM.setCoordinate(clamp(y, min, bitmapRect.bottom));
		}
	}

	/**
	 * A corner keeps the opposite corner in place; an edge keeps the opposite edge in place and
	 * the window centred on the other axis. The size follows the finger as far as the image area
	 * allows.
	 */
	private void resizeFixed(float x, float y) {
		float ratio = ratio();
		float l = Edge.LEFT.getCoordinate();
		float t = Edge.TOP.getCoordinate();
		float r = Edge.RIGHT.getCoordinate();
		float b = Edge.BOTTOM.getCoordinate();

		// The anchor is the side opposite the grabbed one and stays fixed; without a horizontal
		// grab the window stays centred on centerX instead.
		float anchorX = dragH == Edge.LEFT ? r : l;
		float anchorY = dragV == Edge.TOP ? b : t;
		float centerX = (l + r) / 2;
		float centerY = (t + b) / 2;

		// 在图片范围内允许的最大宽度
		float maxW;
		if (dragH != null) {
			// A grabbed side may reach the image boundary on its own side of the anchor.
			maxW = dragH == Edge.LEFT ? anchorX - bitmapRect.left : bitmapRect.right - anchorX;
		} else {
			// An edge-only drag keeps the window centred, so the allowed width is twice the
			// distance to the nearer image side.
			maxW = 2 * Math.min(centerX - bitmapRect.left, bitmapRect.right - centerX);
		}
		float maxH;
		if (dragV != null) {
			maxH = dragV == Edge.TOP ? anchorY - bitmapRect.top : bitmapRect.bottom - anchorY;
		} else {
			maxH = 2 * Math.min(centerY - bitmapRect.top, bitmapRect.bottom - centerY);
		}
		// The height limit is turned into width units, so one clamp on width honours both limits.
		maxW = Math.min(maxW, maxH * ratio);

		// 手指要求的宽度
		float wantW;
		if (dragH != null && dragV != null) {
			// At a corner the window grows to reach the finger on both axes, taking the larger
			// width; y distances are scaled by the ratio.
			wantW = Math.max(Math.abs(x - anchorX), Math.abs(y - anchorY) * ratio);
		} else if (dragH != null) {
			wantW = Math.abs(x - anchorX);
		} else {
			wantW = Math.abs(y - anchorY) * ratio;
		}
		// With ratio 2 this is 2 * minCropSize wide and minCropSize tall; with ratio 0.5 it is
		// minCropSize wide and twice as tall. Either way the shorter side is at least minCropSize,
		// capped at maxW.
		float minW = Math.min(Math.max(minCropSize, minCropSize * ratio), maxW);
		float width = clamp(wantW, minW, maxW);
		// For example: ratio 1, window 100,100 to 200,200, image 0,0 to 400,300, bottom-right
		// corner dragged to (260, 280). maxW is min(300, 200) = 200 and wantW is max(160, 180) =
		// 180, so the window becomes 100,100 to 280,280.
		float height = width / ratio;

		float left;
		if (dragH == Edge.LEFT) {
			left = anchorX - width;
		} else if (dragH == Edge.RIGHT) {
			left = anchorX;
		} else {
			left = centerX - width / 2;
		}
		float top;
		if (dragV == Edge.TOP) {
			top = anchorY - height;
		} else if (dragV == Edge.BOTTOM) {
			top = anchorY;
		} else {
			top = centerY - height / 2;
		}
		setEdges(left, top, left + width, top + height);
	}

	/**
	 * For an image smaller than minCropSize, the minimum window becomes the image's own size.
	 */
	private float minSize(int available) {
		return Math.min(minCropSize, available);
	}

	private static float clamp(float value, float min, float max) {
		// When the range is inverted, min wins; for a window wider than the image, moveWindow gets
		// left equal to the image's left.
		if (max < min) {
			return min;
		}
		return Math.max(min, Math.min(max, value));
	}

	private float dp(int value) {
		// Returns a float, so sizes keep fractional pixels on any screen density.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
