package cn.zenvovio.widgets.cropper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * Where a bitmap is drawn inside a view: centred and scaled to fit the view while keeping its
 * aspect ratio, as the fitCenter ImageView of layout crop_image_view draws it.
 */
public class CropUtils {

	public static Rect getImageRect(Bitmap bitmap, View view) {
		return getImageRect(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
	}

	public static Rect getImageRect(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
		double scale = Math.min((double) viewWidth / bitmapWidth, (double) viewHeight / bitmapHeight);
		int width = (int) Math.round(bitmapWidth * scale);
		int height = (int) Math.round(bitmapHeight * scale);
		int left = (viewWidth - width) / 2;
		int top = (viewHeight - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}
}
