// Stand-in for AMap 2D map SDK's BitmapDescriptor: keeps a Bitmap, or a drawable id decoded into one when first drawn.
package com.amap.api.maps2d.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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

	/** Used by MapView when drawing; a drawable id is decoded with the map's context. */
	public Bitmap getBitmap(Context context) {
		if (mBitmap == null) {
			mBitmap = BitmapFactory.decodeResource(context.getResources(), iResId);
		}
		return mBitmap;
	}
}
