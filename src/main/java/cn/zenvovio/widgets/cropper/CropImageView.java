package cn.zenvovio.widgets.cropper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.zenvovio.R;

/**
 * Custom view that provides cropping capabilities to an image.
 */
public  class CropImageView extends FrameLayout {  //特点：自定义view

	// Constants
	// ///////////////////////////////////////////////////////////

	/** The default guidelines value */
	public static final int DEFAULT_GUIDELINES = 1;

	/** The default fixed aspect ratio value */
	public static final boolean DEFAULT_FIXED_ASPECT_RATIO = false;

	/** The default X value of the aspect ratio. */
	public static final int DEFAULT_ASPECT_RATIO_X = 1;

	/** The default Y value of the aspect ratio. */
	public static final int DEFAULT_ASPECT_RATIO_Y = 1;

	/** Guidelines are shown when being touched */
	public static final int GUIDELINES_ON_TOUCH = 1;

	/** Guidelines are always on. */
	public static final int GUIDELINES_ON = 2;

	/** The default image resource to use in the layout */
	public static final int DEFAULT_IMAGE_RESOURCE = 0;

	// Private Static Constants
	// //////////////////////////////////////////////////

	/** The default degrees to rotate the image by. */
	private static final int DEFAULT_ROTATION = 0;

	/** Instance state key for the degrees the image has been rotated by. */
	private static final String KEY_DEGREES_ROTATED = "DEGREES_ROTATED";

	/** An empty rectangle which is used as a default. */
	private static final Rect EMPTY_RECT = new Rect();

	// Member Variables ////////////////////////////////////////////////////////

	/** The image view widget used to display the image. */
	private ImageView imageView;

	/** The image view widget used to display the crop overlay. */
	private CropOverlayView overlayView;

	/** Instance variables for customizable attributes */
	private int guidelines = DEFAULT_GUIDELINES;

	private boolean fixedAspectRatio = DEFAULT_FIXED_ASPECT_RATIO;

	private int aspectRatioX = DEFAULT_ASPECT_RATIO_X;

	private int aspectRatioY = DEFAULT_ASPECT_RATIO_Y;

	/** Resource IDs */
	private int imageResourceId = DEFAULT_IMAGE_RESOURCE;

	/** Image state. */
	private Bitmap bitmap;

	/**
	 * Counts only rotations applied through rotateImage, and the modulo keeps it within (-360,
	 * 360). EXIF-based rotation is not counted.
	 */
	private int degreesRotated = DEFAULT_ROTATION;

	/** The measured width of the view. */
	private int measuredWidth;

	/** The measured height of the view. */
	private int measuredHeight;

	// Constructor / Initialization
	// ///////////////////////////////////////////

	/**
	 * Creates a new crop image view given the specified context and
	 * configurations.
	 * 
	 * @param context
	 *            the context of the application
	 */
	public CropImageView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Creates a new crop image view given the specified context and attributes.
	 * 
	 * @param context
	 *            the context of the application
	 * @param attrs
	 */
	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Getting the values of the customizable attributes.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CropImageView, 0, 0);
		// Indexes 0 to 4 must follow the attribute order of the CropImageView styleable. recycle
		// runs in finally, so it happens even if a read throws.
		try {
			guidelines = ta.getInteger(0, DEFAULT_GUIDELINES);
			fixedAspectRatio = ta.getBoolean(1, DEFAULT_FIXED_ASPECT_RATIO);
			aspectRatioX = ta.getInteger(2, DEFAULT_ASPECT_RATIO_X);
			aspectRatioY = ta.getInteger(3, DEFAULT_ASPECT_RATIO_Y);
			imageResourceId = ta.getResourceId(4, DEFAULT_IMAGE_RESOURCE);
		} finally {
			ta.recycle();
		}

		// Initialize the view givne the values set in CropImageView
		init(context);
	}

	/**
	 * Saves the state upon rotating the screen/restarting the activity
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();

		// The parent state travels under "instanceState", and onRestoreInstanceState reads the
		// same key to unwrap it.
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		bundle.putInt(KEY_DEGREES_ROTATED, degreesRotated);

		return bundle;
	}

	/**
	 * Restores the state upon rotating the screen/restarting the activity
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;

			// Rotation is reapplied only if a bitmap is already set at restore time. Otherwise the
			// saved degrees are dropped.
			if (bitmap != null) {

				this.degreesRotated = bundle.getInt(KEY_DEGREES_ROTATED);

				// Rotating adds to the stored degrees, so keep the restored value.
				int savedDegrees = this.degreesRotated;
				rotateImage(this.degreesRotated);
				this.degreesRotated = savedDegrees;
			}

			super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
		}

		else {
			super.onRestoreInstanceState(state);
		}
	}

	/**
	 * On sizes changed. Adjust crop window size and boundaries to the new image
	 * position and size.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// Keeps the crop window on the image area after any resize. With no bitmap, the window
		// collapses to an empty rect.
		if (bitmap != null) {

			// Get the cropping image's bounding rectangle.
			Rect bitmapRect = CropUtils.getImageRect(bitmap, this);

			// Adjust the crop window.
			overlayView.setCropWindowRect(bitmapRect);
		}

		else {

			// No image bitmap - set the crop window to empty rectangle.
			overlayView.setCropWindowRect(EMPTY_RECT);
		}
	}

	/**
	 * @param widthMeasureSpec
	 *            horizontal space requirements as imposed by the parent. The
	 *            requirements are encoded with
	 *            {@link android.view.View.MeasureSpec}.
	 * @param heightMeasureSpec
	 *            vertical space requirements as imposed by the parent. The
	 *            requirements are encoded with
	 *            {@link android.view.View.MeasureSpec}.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Get the specification of the view size.
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		if (bitmap != null) {

			// Runs first so the child image and overlay views get measured. The size set further
			// down replaces the one stored here.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// Get the actual image dimensions.
			int bitmapWidth = bitmap.getWidth();

			int bitmapHeight = bitmap.getHeight();

			// A zero height spec falls back to the bitmap's height.
			if (heightSpecSize == 0) {
				heightSpecSize = bitmapHeight;
			}

			// Get the max cropping width and height based on the spec.
			int cropWidth = widthSpecSize;
			// A ratio is infinite when the bitmap already fits that dimension, meaning no scaling
			// is needed there.
			int cropHeight = heightSpecSize;

			// Scale to keep the image aspect ratio.
			double ratioWidth = cropWidth < bitmapWidth ? (double) cropWidth
					/ bitmapWidth : Double.POSITIVE_INFINITY;

			// Scale to keep the image aspect ratio.
			double ratioHeight = cropHeight < bitmapHeight ? (double) cropHeight
					/ bitmapHeight : Double.POSITIVE_INFINITY;

			// Scale to fit the image in the container based on actual and
			// desired sizes ratio.
			if (ratioWidth == Double.POSITIVE_INFINITY
					&& ratioHeight == Double.POSITIVE_INFINITY) {

				// Both dimensions fit, so the image keeps its natural size and is never scaled up.
				cropWidth = bitmapWidth;

				cropHeight = bitmapHeight;
			}

			else if (ratioWidth <= ratioHeight) {

				// The smaller ratio is the one that makes both sides fit. Example: a view 500 wide
				// with height spec 0 and a 1000x800 bitmap. Height becomes 800, ratioWidth is 0.5
				// and ratioHeight is infinite, giving 500x400 before the spec modes apply.
				cropWidth = widthSpecSize;

				cropHeight = (int) (ratioWidth * bitmapHeight);
			}

			else {

				cropWidth = (int) (ratioHeight * bitmapWidth);

				cropHeight = heightSpecSize;
			}

			// Correct if crop dimension is larger than view dimension.
			cropWidth = measureDimension(widthSpecMode, widthSpecSize,
					cropWidth);

			cropHeight = measureDimension(heightSpecMode, heightSpecSize,
					cropHeight);

			measuredWidth = cropWidth;
			measuredHeight = cropHeight;

			// Get the cropping window using the margin offset and cropping
			// image dimensions.
			Rect bitmapRect = CropUtils.getImageRect(bitmap.getWidth(),
					bitmap.getHeight(), measuredWidth, measuredHeight);

			overlayView.setCropWindowRect(bitmapRect);

			setMeasuredDimension(measuredWidth, measuredHeight);
		}

		else {

			overlayView.setCropWindowRect(EMPTY_RECT);

			setMeasuredDimension(widthSpecSize, heightSpecSize);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Pins the layout params to the measured image size so later passes keep it. This is
		// skipped until a bitmap has been measured, since both fields start at 0.
		super.onLayout(changed, left, top, right, bottom);

		if (measuredWidth > 0 && measuredHeight > 0) {
			ViewGroup.LayoutParams params = getLayoutParams();
			params.width = measuredWidth;
			params.height = measuredHeight;
			setLayoutParams(params);
		}
	}

	// Get / Set Methods
	// ///////////////////////////////////////////////////////

	public int getImageResourceId() {
		return imageResourceId;
	}

	/**
	 * Sets a Bitmap as the content of the CropImageView.
	 * 
	 * @param bitmap
	 *            the Bitmap image to crop
	 */
	public void setImageBitmap(Bitmap bitmap) {

		// The overlay is reset for every new bitmap, so any earlier crop window is discarded.
		this.bitmap = bitmap;
		this.imageView.setImageBitmap(this.bitmap);

		// overlayView is still null when init reaches this through setImageResource, because that
		// runs before the overlay lookup.
		if (overlayView != null) {

			overlayView.resetCropOverlayView();
		}
	}

	/**
	 * Sets a Bitmap and initializes the image rotation according to the EXIT
	 * data.
	 * <p>
	 * The EXIF can be retrieved by doing the following:
	 * 
	 * <pre>
	 * ExifInterface exif = new ExifInterface(path);
	 * </pre>
	 * 
	 * @param bitmap
	 *            the original bitmap to set for cropping
	 * @param exif
	 *            the EXIF information about the image used to applying rotation
	 */
	public void setImageBitmap(Bitmap bitmap, ExifInterface exif) {

		// A null bitmap is ignored and the current image stays.
		if (bitmap != null) {

			if (exif == null) {

				setImageBitmap(bitmap);
			}

			else {

				Bitmap bitmapTracker = null;

				Matrix matrix = new Matrix();

				// Present orientation value as integer instead of string.
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);

				// Add the necessary rotation to the original rotation of the
				// image.
				int rotate;
				// Only the three pure rotations are handled. Normal, flipped and transposed
				// orientations leave the image unrotated.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
				default:
					rotate = -1;
					break;
				}

				// Preventing unnecessary transformation of the image.
				if (rotate != -1) {

					// Set the rotation on the Mortrix.
					matrix.postRotate(rotate);

					// Update the original bitmap.
					bitmapTracker = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);

					this.setImageBitmap(bitmapTracker);

					// The bitmap passed in is recycled once the rotated copy is set, so the caller
					// must not use it afterwards. degreesRotated is left unchanged.
					bitmap.recycle();
				}

				else {

					setImageBitmap(bitmap);
				}

			}

		}

	}

	/**
	 * Sets a Bitmap loaded from the given resource ID as the content of the
	 * CropImageView.
	 * 
	 * @param resId
	 *            the drawable resource ID of the image to crop
	 */
	public void setImageResource(int resId) {

		// 0 is skipped. Any other resource is decoded at full size.
		if (resId != 0) {

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);

			setImageBitmap(bitmap);
		}
	}

	/**
	 * Gets the cropped image based on the current crop window.
	 * 
	 * @return a new Bitmap representing the cropped image
	 */
	public Bitmap getCroppedBitmap() {

		// Get a Bitmap rectangle frame.
		Rect bitmapRect = CropUtils.getImageRect(bitmap, imageView);

		// Image width and height ratio of original bitmap to resize bitmap.
		float ratioWidth = (float) bitmap.getWidth() / bitmapRect.width();
		// Requires a bitmap. The ratios convert view pixels inside the displayed image rectangle
		// into bitmap pixels.
		float ratioHeight = (float) bitmap.getHeight() / bitmapRect.height();

		// Rectangle size of the cropped bitmap.
		float rectLeft = Edge.LEFT.getCoordinate() - bitmapRect.left;
		// Example: a 1000-px-wide bitmap drawn 500 px wide at left 10 gives a ratio of 2, so a
		// left edge at 60 maps to (60 - 10) * 2 = 100.
		float rectTop = Edge.TOP.getCoordinate() - bitmapRect.top;
		float rectWidth = Edge.getWidth();
		float rectHeight = Edge.getHeight();

		// Left, top, right, and bottom coordinate for bitmap rectangle frame.
		int left = (int) (rectLeft * ratioWidth);
		// Values are truncated and, unlike getCropRect, not clamped. The crop window must stay
		// inside the image rectangle, or Bitmap.createBitmap rejects the region.
		int top = (int) (rectTop * ratioHeight);
		int width = (int) (rectWidth * ratioWidth);
		int height = (int) (rectHeight * ratioHeight);

		// Create a bitmap display the cropped portion of the original bitmap.
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}

	/**
	 * Gets the bounds of the crop window in the coordinates of the original
	 * bitmap, limited to the bitmap's size.
	 * 
	 * @return the crop window bounds in the original image
	 */
	public RectF getCropRect() {

		// Get a Bitmap rectangle frame.
		Rect bitmapRect = CropUtils.getImageRect(bitmap, imageView);

		float ratioWidth = (float) bitmap.getWidth() / bitmapRect.width();
		float ratioHeight = (float) bitmap.getHeight() / bitmapRect.height();
		float rectLeft = Edge.LEFT.getCoordinate() - bitmapRect.left;
		float rectTop = Edge.TOP.getCoordinate() - bitmapRect.top;
		float rectWidth = Edge.getWidth();
		float rectHeight = Edge.getHeight();

		// Get the correct rectangle dimension corresponding to original bitmap.
		float cropX = rectLeft * ratioWidth;
		float cropY = rectTop * ratioHeight;
		// Clamping keeps the result within the bitmap's width and height even when the window
		// edges pass the image.
		float left = Math.max(0, cropX);
		float top = Math.max(0, cropY);
		float right = Math.min(bitmap.getWidth(), ratioWidth * rectWidth + cropX);
		float bottom = Math.min(bitmap.getHeight(),
				ratioHeight * rectHeight + cropY);

		return new RectF(left, top, right, bottom);
	}

	/**
	 * Sets whether the aspect ratio is fixed or not; true fixes the aspect
	 * ratio, while false allows it to be changed.
	 * 
	 * @param fixedAspectRatio
	 *            Boolean that signals whether the aspect ratio should be
	 *            maintained.
	 */
	public void setFixedAspectRatio(boolean fixedAspectRatio) {

		overlayView.setFixedAspectRatio(fixedAspectRatio);
	}

	/**
	 * Sets the guidelines for the CropOverlayView to be either on, off, or to
	 * show when resizing the application.
	 * 
	 * @param guidelines
	 *            Integer that signals whether the guidelines should be on,
	 *            off, or only showing when resizing.
	 */
	public void setGuidelines(int guidelines) {

		overlayView.setGuidelines(guidelines);
	}

	/**
	 * Sets the both the X and Y values of the aspectRatio.
	 * 
	 * @param aspectRatioX
	 *            int that specifies the new X value of the aspect ratio
	 * @param aspectRatioY
	 *            int that specifies the new Y value of the aspect ratio
	 */
	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {

		this.aspectRatioX = aspectRatioX;
		overlayView.setAspectRatioX(this.aspectRatioX);

		this.aspectRatioY = aspectRatioY;
		overlayView.setAspectRatioY(this.aspectRatioY);
	}

	/**
	 * Rotates image by the specified number of degrees clockwise.
	 * 
	 * @param degrees
	 *            Integer specifying the number of degrees to rotate.
	 */
	public void rotateImage(int degrees) {

		Matrix matrix = new Matrix();

		matrix.postRotate(degrees);

		// Each call rotates the already rotated bitmap, so successive calls add up.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		setImageBitmap(bitmap);

		degreesRotated += degrees;

		// Java's % keeps the sign: 270 + 180 gives 90, while -90 stays -90.
		degreesRotated = degreesRotated % 360;
	}

	// Private Methods //////////////////////////////////////////////////

	/**
	 * Initialize the crop image view by inflating the layout and setting any
	 * necessary member variables.
	 */
	private void init(Context context) {

		// Attaches the inflated layout to this view. The layout must provide ImageView_image and
		// CropOverlayView.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.crop_image_view, this, true);

		imageView = (ImageView) v.findViewById(R.id.ImageView_image);
		// Uses the resource from the XML attribute. The one-argument constructor keeps 0, so no
		// image is loaded.
		setImageResource(imageResourceId);

		overlayView = (CropOverlayView) v.findViewById(R.id.CropOverlayView);

		overlayView.setInitialAttributeValues(guidelines, fixedAspectRatio,
				aspectRatioX, aspectRatioY);
	}

	/**
	 * Determines the specified size according to the mode.
	 * 
	 * @param measureSpecMode
	 *            the mode to base the size on
	 * @param measureSpecSize
	 *            the requested size
	 * @param desiredSize
	 *            the size of the contents
	 */
	private static int measureDimension(int measureSpecMode,
			int measureSpecSize, int desiredSize) {

		// UNSPECIFIED keeps the desired size, EXACTLY forces the spec size and AT_MOST caps at it.
		// For example, desired 400 under AT_MOST 300 gives 300.
		int measureSize = desiredSize;

		if (measureSpecMode == MeasureSpec.EXACTLY) {
			measureSize = measureSpecSize;
		}

		else if (measureSpecMode == MeasureSpec.AT_MOST) {
			measureSize = Math.min(desiredSize, measureSpecSize);
		}

		return measureSize;
	}

}
