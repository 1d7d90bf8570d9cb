/*
 * Takes the bitmap chosen for the single photo view and starts an AbTask. Its
 * SinglePhotoSaveListener saves the bitmap to a cache file and refreshes the view.
 */
package cn.zenvovio.widgets;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.zenvovio.app.Device;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.util.AbCommonCallback;

class SinglePhotoPickCallback extends AbCommonCallback {

	final SinglePhotoClickListener outer;
	private final ImageView view;
	private final StringBuffer buff;

	SinglePhotoPickCallback(SinglePhotoClickListener outer, ImageView view,
			StringBuffer buff) {
		this.outer = outer;
		this.view = view;
		this.buff = buff;
	}

	@Override
	public boolean bitmapCallback(Bitmap bitmap) {
		// This is one fixed file name, the same one processSinglePhoto writes a loaded photo to,
		// so every pick overwrites it.
		final String path = Device.getCachePath() + "temp_single_photo.png";
		AbTask task = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new SinglePhotoSaveListener(this, view, path, buff,
				bitmap));
		task.execute(item);
		return true;
	}
}
