/*
 * Bitmap helpers for loading, scaling, saving and Base64-encoding images, and for starting the
 * system crop screen. convertImage decodes a file and scales it to a width, and
 * convertImageToString builds on it to compress and encode the result. The two save methods share
 * saveFile, which writes one compressed bitmap to a path. A failure comes back as null or as a log
 * line, not as an exception. The crop result returns to the calling activity's onActivityResult
 * under REQUEST_CROP.
 */
package cn.zenvovio.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import cn.zenvovio.config.Constants;
import cn.zenvovio.debug.Debug;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/** 裁剪结果的请求码 (DialogUtils 的监听按 4 处理) */
	public static final int REQUEST_CROP = 4;

	/**
	 * 读取 file:// uri 指向的图片, 失败返回 null
	 */
	public static Bitmap uri2Bitmap(Uri uri) {
		// Only the path part of the uri is read, so the uri has to point at a local file.
		return BitmapFactory.decodeFile(uri.getPath());
	}

	/**
	 * 调用系统裁剪, 结果写回 uri, 请求码 4.
	 * outputX/outputY 为 -1 时输出 480x323 且不限比例, 否则 1:1 比例输出 outputX x outputY
	 */
	public static void cropImageUri(Activity act, int outputX, int outputY, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Either value being -1 picks the fixed 480x323 output with no aspect extras, so the crop
		// box is free; for example (200, -1) still gives 480x323.
		if (outputX == -1 || outputY == -1) {
			intent.putExtra("outputX", 480);
			intent.putExtra("outputY", 323);
		} else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
		}
		intent.putExtra("scale", true);
		// With return-data off and EXTRA_OUTPUT set, the cropped image is written back into the
		// same uri that was read rather than returned in the intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		act.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 读取图片文件, 按宽度等比缩放 (scaleToWidth <= 0 时保持原尺寸); 失败返回 null.
	 * suffix 是随后保存/编码所用的格式, 读取时不用
	 */
	public static Bitmap convertImage(String path, int scaleToWidth, String suffix) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			Debug.log(Constants.ZENVOVIO_DEBUG, "convertImage: cannot decode " + path);
			return null;
		}
		// Scales only when a positive target differs from the current width; the height keeps the
		// aspect ratio, so 1000x750 at width 480 gives round(750*480/1000) = 360.
		if (scaleToWidth > 0 && bitmap.getWidth() != scaleToWidth) {
			int height = Math.round((float) bitmap.getHeight() * scaleToWidth / bitmap.getWidth());
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaleToWidth, height, true);
			// Once the scaled copy exists the original is recycled, so the caller owns a single
			// bitmap.
			bitmap.recycle();
			bitmap = scaled;
		}
		return bitmap;
	}

	public static void savePngFile(Bitmap bitmap, String path) {
		saveFile(bitmap, path, Bitmap.CompressFormat.PNG);
	}

	public static void saveJpegFile(Bitmap bitmap, String path) {
		saveFile(bitmap, path, Bitmap.CompressFormat.JPEG);
	}

	/**
	 * 图片文件 (缩放后) 按 suffix ("jpeg" 为 JPEG, 否则 PNG) 压缩, 再以 Base64 (NO_WRAP) 编码; 失败返回 null
	 */
	public static String convertImageToString(String path, int scaleToWidth, String suffix) {
		Bitmap bitmap = convertImage(path, scaleToWidth, suffix);
		if (bitmap == null) {
			return null;
		}
		// Only an exact match with the JPEG constant selects JPEG; any other suffix, null
		// included, gives PNG.
		Bitmap.CompressFormat format = Constants.HttpControlValue.JPEG.equals(suffix) ? Bitmap.CompressFormat.JPEG
				: Bitmap.CompressFormat.PNG;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(format, 100, bos);
		// The bitmap was created here, so it is recycled as soon as its bytes are in the stream.
		bitmap.recycle();
		// NO_WRAP keeps the encoded text on one line, with no line breaks inserted.
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 写图片文件, 不抛出异常 (失败只记日志)
	 */
	private static void saveFile(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		if (bitmap == null) {
			Debug.log(Constants.ZENVOVIO_DEBUG, "saveFile: no bitmap for " + path);
			return;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			bitmap.compress(format, 100, fos);
			fos.flush();
		} catch (IOException e) {
			Debug.log(Constants.ZENVOVIO_DEBUG, "saveFile failed: " + path + " " + e);
		} finally {
			// The close runs even when compress or flush fail, and IOUtils.close accepts the null
			// left behind when the stream could not be opened.
			IOUtils.close(fos);
		}
	}
}
