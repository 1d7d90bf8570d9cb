/*
 * Opens the image picker with 400 and 400 for the single photo view, where the grid slots pass -1.
 * The result goes through SinglePhotoPickCallback into the caller's shared StringBuffer.
 */
package cn.zenvovio.widgets;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.DialogUtils;
import cn.zenvovio.utils.Views;

class SinglePhotoClickListener implements OnClickListener {

	private final SuperActivity ctx;
	private final StringBuffer buff;

	SinglePhotoClickListener(SuperActivity ctx, StringBuffer buff) {
		this.ctx = ctx;
		this.buff = buff;
	}

	@Override
	public void onClick(View v) {
		ImageView view = (ImageView) v;
		Views.freezeViewUtilTime(view, 1000);
		DialogUtils.showImagePickerDialog(ctx, 400, 400,
				new SinglePhotoPickCallback(this, view, buff));
	}
}
