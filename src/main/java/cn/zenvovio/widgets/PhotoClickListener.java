/*
 * Handles a tap on one slot of the photo grid built by UIFactory.processTableForPhotos. It opens
 * the image picker and passes the tapped view and the grid's shared lists to a PhotoPickCallback.
 */
package cn.zenvovio.widgets;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.DialogUtils;
import cn.zenvovio.utils.Views;

import java.util.ArrayList;

class PhotoClickListener implements OnClickListener {

	private final SuperActivity ctx;
	/**
	 * These three lists are the same objects for every slot, so a pick in one slot updates the
	 * grid's shared state.
	 */
	private final ArrayList photoDatas;
	private final ArrayList rows;
	private final ArrayList photos;

	PhotoClickListener(SuperActivity ctx, ArrayList photoDatas,
			ArrayList rows, ArrayList photos) {
		this.ctx = ctx;
		this.photoDatas = photoDatas;
		this.rows = rows;
		this.photos = photos;
	}

	@Override
	public void onClick(View v) {
		final ImageView view = (ImageView) v;
		Views.freezeViewUtilTime(view, 1000);
		DialogUtils.showImagePickerDialog(ctx, -1, -1, 
				new PhotoPickCallback(this, view, photoDatas, rows, photos));
	}
}
