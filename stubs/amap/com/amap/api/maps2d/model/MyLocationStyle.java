// Stand-in for AMap 2D map SDK's MyLocationStyle: how MapView draws the my-location dot and its accuracy circle.
package com.amap.api.maps2d.model;

public final class MyLocationStyle {

	private BitmapDescriptor mIcon;
	private int iStrokeColor;
	private int iFillColor;
	private float fStrokeWidth;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		iStrokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		iFillColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		fStrokeWidth = width;
		return this;
	}

	public BitmapDescriptor getMyLocationIcon() {
		return mIcon;
	}

	public int getStrokeColor() {
		return iStrokeColor;
	}

	public int getRadiusFillColor() {
		return iFillColor;
	}

	public float getStrokeWidth() {
		return fStrokeWidth;
	}
}
