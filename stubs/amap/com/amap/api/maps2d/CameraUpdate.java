// Stand-in for AMap 2D map SDK's CameraUpdate: the camera position to move to.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public final class CameraUpdate {

	final CameraPosition mCamera;

	CameraUpdate(CameraPosition camera) {
		mCamera = camera;
	}
}
