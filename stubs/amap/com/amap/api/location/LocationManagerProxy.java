// Stand-in for the AMap location SDK's LocationManagerProxy: hands on Android LocationManager fixes as AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class LocationManagerProxy {

	private static LocationManagerProxy mIns = null;

	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final HashMap<AMapLocationListener, LocationListener> mapListeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		if (mIns == null) {
			mIns = new LocationManagerProxy(context);
		}
		return mIns;
	}

	/**
	 * The app asks for AMap's network ("lbs") positioning only: served by Android's network provider.
	 * Fixes arrive on the main thread; the last known fix, if any, is handed on first (posted, like a
	 * fresh fix).
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		final LocationListener wrapper = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}
		};
		mapListeners.put(listener, wrapper);
		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, wrapper, Looper.getMainLooper());

		final Location last = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (last != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					wrapper.onLocationChanged(last);
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener wrapper = mapListeners.remove(listener);
		if (wrapper != null) {
			mLocationManager.removeUpdates(wrapper);
		}
	}

	/** Stops every request; the next getInstance makes a new proxy. */
	public void destroy() {
		for (LocationListener wrapper : mapListeners.values()) {
			mLocationManager.removeUpdates(wrapper);
		}
		mapListeners.clear();
		mIns = null;
	}
}
