// Stand-in for AMap 2D map SDK's Marker: a position and an icon kept in the map's marker list.
package com.amap.api.maps2d.model;

import android.view.View;

import java.util.List;

public final class Marker {

	private final LatLng mPosition;
	private final BitmapDescriptor mIcon;
	private final List<Marker> listOwner;
	private final View vMap;

	/** Made by AMap.addMarker: owner is the map's marker list, map the view drawing it. */
	public Marker(MarkerOptions options, List<Marker> owner, View map) {
		mPosition = options.getPosition();
		mIcon = options.getIcon();
		listOwner = owner;
		vMap = map;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public void remove() {
		listOwner.remove(this);
		vMap.invalidate();
	}
}
