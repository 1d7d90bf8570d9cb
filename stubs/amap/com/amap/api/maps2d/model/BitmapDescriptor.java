// Stand-in for AMap 2D map SDK's BitmapDescriptor: keeps a Bitmap, or a drawable id turned into one when first drawn.
package com.amap.api.maps2d.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

	private Bitmap mBitmap;
	private final int iResId;

	BitmapDescriptor(Bitmap bitmap) {
		mBitmap = bitmap;
		iResId = 0;
	}

	BitmapDescriptor(int resId) {
		iResId = resId;
	}

	/** Used by MapView when drawing; a drawable id is drawn into a Bitmap with the map's context. */
	public Bitmap getBitmap(Context context) {
		if (mBitmap == null && iResId != 0) {
			Drawable d = context.getResources().getDrawable(iResId, context.getTheme());
			int w = Math.max(1, d.getIntrinsicWidth());
			int h = Math.max(1, d.getIntrinsicHeight());
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			d.setBounds(0, 0, w, h);
			d.draw(new Canvas(mBitmap));
		}
		return mBitmap;
	}
}
