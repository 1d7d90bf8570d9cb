/*
 * Writes the single photo's bitmap to PNG in get(). In update() it reloads the view from that file
 * and replaces the StringBuffer's content with the file's path, so whoever holds the buffer sees
 * the latest file.
 */
package cn.zenvovio.widgets;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import cn.zenvovio.utils.ImageUtils;

import com.ab.task.AbTaskListener;

import java.io.File;

class SinglePhotoSaveListener extends AbTaskListener {

	final SinglePhotoPickCallback outer;
	private final ImageView view;
	private final String path;
	private final StringBuffer buff;
	private final Bitmap bitmap;

	SinglePhotoSaveListener(SinglePhotoPickCallback outer, ImageView view,
			String path, StringBuffer buff, Bitmap bitmap) {
		this.outer = outer;
		this.view = view;
		this.path = path;
		this.buff = buff;
		this.bitmap = bitmap;
	}

	@Override
	public void update() {
		// The same file is picked each time: the view only reloads a URI that differs from its own
		view.setImageURI(null);
		view.setImageURI(Uri.fromFile(new File(path)));
		// Clearing before appending keeps exactly one path in the buffer instead of joining paths
		// together.
		buff.delete(0, buff.length());
		buff.append(path);
	}

	@Override
	public void get() {
		try {
			// The view reads the saved file, so the bitmap is recycled afterwards; any exception
			// here is discarded.
			ImageUtils.savePngFile(bitmap, this.path);
			bitmap.recycle();
		} catch (Exception e) {
		}
	}
}
