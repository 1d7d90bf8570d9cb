// 替身: andbase 库的 com.ab.util.AbFileUtil, 只含本 app 调用的成员
package com.ab.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 文件工具
 */
public class AbFileUtil {

	/** 按比例缩放到目标大小以内 */
	public static final int SCALEIMG = 1;

	/**
	 * 从文件读取图片
	 * @param file
	 * @param type			SCALEIMG 时按比例缩小到目标大小以内, 其他值读取原图
	 * @param desiredWidth	目标宽度, &lt;= 0 表示不限
	 * @param desiredHeight	目标高度, &lt;= 0 表示不限
	 * @return 图片, 文件不存在或无法解码时为 null. 宽高有一个不限时按原图读取.
	 */
	public static Bitmap getBitmapFromSD(File file, int type, int desiredWidth, int desiredHeight) {
		if (file == null || !file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null || type != SCALEIMG || desiredWidth <= 0 || desiredHeight <= 0) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float scale = Math.min((float) desiredWidth / w, (float) desiredHeight / h);
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
	}
}
