// Stand-in for AMap 2D map SDK's UiSettings.
package com.amap.api.maps2d;

public final class UiSettings {

	/** The app turns it off, and the stand-in MapView draws no my-location button. */
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
