// Stand-in for AMap 2D map SDK's MarkerOptions.
package com.amap.api.maps2d.model;

/**
 * Holds only a position and an icon; AMap's own MarkerOptions also sets a title, a snippet and an
 * anchor.
 */
public final class MarkerOptions {

	private LatLng mPosition;
	private BitmapDescriptor mIcon;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}
}
