/*
 * Draws the ImageView's drawable as a circle that fills the smaller dimension of the view, with an
 * optional ring around it. onDraw takes the place of ImageView's own drawing: it turns the
 * drawable into a bitmap, scales and centres it through a BitmapShader in the manner of
 * centerCrop, paints the disc, then strokes the border outside it. Because super.onDraw is not
 * called, the view's scaleType has no effect.
 */
package cn.zenvovio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.zenvovio.R;

/**
 * @ClassName: RoundImageView.java
 * @Description: 圆形图片，属性取自 R.styleable.rounded_image_view：
 *               border_thickness 边框宽度，border_outside_color 边框颜色。
 *               图片按 centerCrop 填满圆形。
 */
public class RoundImageView extends ImageView {

	private int iBorderThickness;

	private final Paint mImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.rounded_image_view);
		try {
			// The thickness is read in pixels; the defaults are thickness 0 and colour 0, which is
			// transparent.
			iBorderThickness = ta.getDimensionPixelSize(R.styleable.rounded_image_view_border_thickness, 0);
			mBorderPaint.setColor(ta.getColor(R.styleable.rounded_image_view_border_outside_color, 0));
		} finally {
			ta.recycle();
		}
		mBorderPaint.setStyle(Paint.Style.STROKE);
		// Stroke width equals the thickness, and onDraw relies on that to place the ring exactly
		// outside the image.
		mBorderPaint.setStrokeWidth(iBorderThickness);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		// A drawable that is not a BitmapDrawable is rendered into a new bitmap on every draw.
		Bitmap bitmap = toBitmap(drawable);

		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// 边框在外圈, 图片让出它的宽度
		float imageRadius = Math.min(cx, cy) - iBorderThickness;

		// centerCrop：按较大的缩放比铺满直径为 2 * imageRadius 的正方形
		float diameter = imageRadius * 2;
		// The larger scale covers the square: a diameter of 100 with a 200x100 bitmap gives
		// max(0.5, 1) = 1, and the extra width is cut off by the circle.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		// Shifts the scaled bitmap so its centre lands on the centre of the view.
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
				cy - bitmap.getHeight() * scale / 2f);
		// CLAMP repeats edge pixels if the circle ever reaches past the bitmap.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mImagePaint.setShader(shader);
		canvas.drawCircle(cx, cy, imageRadius, mImagePaint);

		// A stroke is centred on its path, so radius plus half the thickness puts the ring just
		// outside the image: radius 40 with thickness 4 covers 40 to 44.
		canvas.drawCircle(cx, cy, imageRadius + iBorderThickness / 2f, mBorderPaint);
	}

	/**
	 * BitmapDrawable 直接取位图，其余的 Drawable (默认头像) 按其自身大小画到位图上
	 */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Uses the drawable's own size, so the generated bitmap matches its natural dimensions
		// before the shader scales it.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
