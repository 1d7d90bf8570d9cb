/*
 * Receives the bitmap chosen for one grid slot. It starts an AbTask whose PhotoSaveListener writes
 * the bitmap to that slot's own PNG file in the cache path and then updates the slot and the
 * shared lists.
 */
package cn.zenvovio.widgets;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.zenvovio.R;
import cn.zenvovio.app.Device;
import cn.zenvovio.utils.Views;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.util.AbCommonCallback;

import java.util.ArrayList;

class PhotoPickCallback extends AbCommonCallback {

	final PhotoClickListener outer;
	private final ImageView view;
	private final ArrayList photoDatas;
	private final ArrayList rows;
	private final ArrayList photos;

	PhotoPickCallback(PhotoClickListener outer, ImageView view,
			ArrayList photoDatas, ArrayList rows, ArrayList photos) {
		this.outer = outer;
		this.view = view;
		this.photoDatas = photoDatas;
		this.rows = rows;
		this.photos = photos;
	}

	@Override
	public boolean bitmapCallback(final Bitmap bitmap) {
		// Slot number, from 1 to 9, as set on the view by processTableForPhotos.
		final int index = Views.getTag(view, R.id.id_view_postion_from_1, 1);
		// Each slot has its own file, so a new pick for a slot overwrites that slot's file. For
		// example, slot 4 gives temp_nanny_photo_4.png.
		final String path = Device.getCachePath() + "temp_nanny_photo_" + index + ".png";
		AbTask task = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new PhotoSaveListener(this, view, path, photoDatas,
				index, rows, photos, bitmap));
		task.execute(item);
		return true;
	}
}
