// Stand-in for AMap 2D map SDK's AMap: keeps the camera, markers, listeners and location source drawn by MapView.
package com.amap.api.maps2d;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;

public final class AMap {

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {

		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface CancelableCallback {

		void onFinish();

		void onCancel();
	}

	private final MapView vMap;
	private final UiSettings mUiSettings = new UiSettings();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** Set by the app (moveCamera, setMyLocationStyle) before the map is drawn. */
	CameraPosition mCamera;
	final ArrayList<Marker> listMarkers = new ArrayList<Marker>();
	MyLocationStyle mMyLocationStyle;
	Location mMyLocation = null;

	private OnMarkerClickListener mMarkerClickListener = null;
	private OnCameraChangeListener mCameraChangeListener = null;
	private LocationSource mLocationSource = null;
	private boolean isSourceActive = false;

	private final LocationSource.OnLocationChangedListener mLocationListener = new LocationSource.OnLocationChangedListener() {

		@Override
		public void onLocationChanged(Location location) {
			mMyLocation = location;
			vMap.invalidate();
		}
	};

	AMap(MapView map) {
		vMap = map;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		mMyLocationStyle = style;
	}

	public void setLocationSource(LocationSource source) {
		mLocationSource = source;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	/** The app only turns it on, after setLocationSource: activates the location source. */
	public void setMyLocationEnabled(boolean enabled) {
		activateSource();
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update.mCamera, true);
	}

	/** The stand-in does not animate: the camera moves at once and the callback finishes next on the main thread. */
	public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
		setCamera(update.mCamera, true);
		if (callback != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					callback.onFinish();
				}
			});
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraChangeListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, listMarkers, vMap);
		listMarkers.add(marker);
		vMap.invalidate();
		return marker;
	}

	/** finished is false while a drag is still going on. */
	void setCamera(CameraPosition camera, boolean finished) {
		mCamera = camera;
		vMap.invalidate();
		if (mCameraChangeListener != null) {
			mCameraChangeListener.onCameraChange(camera);
			if (finished) {
				mCameraChangeListener.onCameraChangeFinish(camera);
			}
		}
	}

	void clickMarker(Marker marker) {
		if (mMarkerClickListener != null) {
			mMarkerClickListener.onMarkerClick(marker);
		}
	}

	void activateSource() {
		if (!isSourceActive) {
			isSourceActive = true;
			mLocationSource.activate(mLocationListener);
		}
	}

	void deactivateSource() {
		if (isSourceActive) {
			isSourceActive = false;
			mLocationSource.deactivate();
		}
	}
}
