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
 *               border_thickness 边框宽度，border_outside_color 外圈颜色，
 *               border_inside_color 内圈颜色（颜色为 0 时不画该圈）。
 *               图片按 centerCrop 填满圆形。
 */
public class RoundImageView extends ImageView {

	private int iBorderThickness = 0;
	private int iBorderOutsideColor = 0;
	private int iBorderInsideColor = 0;

	private final Paint mImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.rounded_image_view);
		try {
			iBorderThickness = ta.getDimensionPixelSize(R.styleable.rounded_image_view_border_thickness, 0);
			iBorderOutsideColor = ta.getColor(R.styleable.rounded_image_view_border_outside_color, 0);
			iBorderInsideColor = ta.getColor(R.styleable.rounded_image_view_border_inside_color, 0);
		} finally {
			ta.recycle();
		}
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, width, height);
		if (bitmap == null) {
			return;
		}

		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		float outerRadius = Math.min(width, height) / 2f;

		// 有几圈边框就让出几圈的宽度
		int rings = 0;
		if (iBorderThickness > 0 && iBorderOutsideColor != 0) {
			rings++;
		}
		if (iBorderThickness > 0 && iBorderInsideColor != 0) {
			rings++;
		}
		float imageRadius = Math.max(0, outerRadius - rings * iBorderThickness);

		// centerCrop：按较大的缩放比铺满直径为 2 * imageRadius 的正方形
		float diameter = imageRadius * 2;
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
				cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mImagePaint.setShader(shader);
		canvas.drawCircle(cx, cy, imageRadius, mImagePaint);

		// 内圈紧贴图片，外圈在最外侧
		float ringRadius = imageRadius + iBorderThickness / 2f;
		mBorderPaint.setStrokeWidth(iBorderThickness);
		if (iBorderThickness > 0 && iBorderInsideColor != 0) {
			mBorderPaint.setColor(iBorderInsideColor);
			canvas.drawCircle(cx, cy, ringRadius, mBorderPaint);
			ringRadius += iBorderThickness;
		}
		if (iBorderThickness > 0 && iBorderOutsideColor != 0) {
			mBorderPaint.setColor(iBorderOutsideColor);
			canvas.drawCircle(cx, cy, ringRadius, mBorderPaint);
		}
	}

	/**
	 * BitmapDrawable 直接取位图，其余的 Drawable 画到一张视图大小的位图上
	 */
	private Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
			return null;
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
