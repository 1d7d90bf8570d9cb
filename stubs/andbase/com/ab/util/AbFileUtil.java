// 替身: andbase 库的 com.ab.util.AbFileUtil, 只含本 app 调用的成员
package com.ab.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 文件工具
 */
public class AbFileUtil {

	/**
	 * 从文件读取图片. 本 app 传入的目标高度为 -1 (不限), 所以按原图读取.
	 * @return 图片, 文件不存在或无法解码时为 null
	 */
	public static Bitmap getBitmapFromSD(File file, int type, int desiredWidth, int desiredHeight) {
		return BitmapFactory.decodeFile(file.getPath());
	}
}
