/*
 * Saves a picked bitmap as PNG in get(). In update() it shows the file in its slot, records the
 * file's path in the shared data list, and makes the following slot visible. update() reads the
 * file that get() writes, so it needs the save to have happened first.
 */
package cn.zenvovio.widgets;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;

import cn.zenvovio.utils.ImageUtils;

import com.ab.task.AbTaskListener;

import java.io.File;
import java.util.ArrayList;

class PhotoSaveListener extends AbTaskListener {

	final PhotoPickCallback outer;
	private final ImageView view;
	private final String path;
	private final ArrayList photoDatas;
	private final int index;
	private final ArrayList rows;
	private final ArrayList photos;
	private final Bitmap bitmap;

	PhotoSaveListener(PhotoPickCallback outer, ImageView view, String path,
			ArrayList photoDatas, int index, ArrayList rows, ArrayList photos,
			Bitmap bitmap) {
		this.outer = outer;
		this.view = view;
		this.path = path;
		this.photoDatas = photoDatas;
		this.index = index;
		this.rows = rows;
		this.photos = photos;
		this.bitmap = bitmap;
	}

	@Override
	public void update() {
		view.setImageURI(Uri.fromFile(new File(path)));
		// Slots are numbered from 1 and list entries from 0, so slot 4 writes entry 3.
		photoDatas.set(this.index - 1, path);
		// Since index is 1-based, photos.get(index) is the slot after this one. Slot 3 reveals row
		// 2 (rows.get(1)) and slot 4 (photos.get(3)). Slot 9 is the last slot, so nothing follows
		// it.
		if (this.index == 3) {
			((TableRow) this.rows.get(1)).setVisibility(View.VISIBLE);
			((ImageView) this.photos.get(this.index)).setVisibility(View.VISIBLE);
		} else if (this.index == 6) {
			((TableRow) this.rows.get(2)).setVisibility(View.VISIBLE);
			((ImageView) this.photos.get(this.index)).setVisibility(View.VISIBLE);
		} else if (this.index == 9) {
		} else {
			((ImageView) this.photos.get(this.index)).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void get() {
		try {
			// Any exception from saving or recycling is discarded here.
			ImageUtils.savePngFile(bitmap, this.path);
			// The bitmap is not used after this point, because update() loads the view from the
			// saved file.
			bitmap.recycle();
		} catch (Exception e) {
		}
	}
}
