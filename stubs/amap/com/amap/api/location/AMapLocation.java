// Stand-in for the AMap location SDK's AMapLocation: an Android Location fix, without AMap's reverse geocoding.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	/**
	 * The stand-in has no geocoder, so the city of a fix is unknown: always null
	 * (GeoManager.getCity() then falls back to its default city).
	 */
	public String getCity() {
		return null;
	}
}
