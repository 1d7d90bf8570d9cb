// Stand-in for AMap 2D map SDK's MapView: a plain background with the my-location dot and the markers, no tiles (AMap's servers are out of reach).
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;

/**
 * Web-Mercator projection: at zoom z the world is 256 * 2^z dp wide, centred on the camera target.
 * Markers hang from their position (anchor bottom centre); the my-location icon is centred on it.
 * Dragging pans the camera; a tap on a marker goes to the OnMarkerClickListener.
 */
public class MapView extends FrameLayout {

	private static final int COLOR_BACKGROUND = Color.rgb(242, 239, 233);
	private static final double EARTH_CIRCUMFERENCE = 40075016.686;

	private final AMap mMap = new AMap(this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float fDensity;
	private final int iTouchSlop;

	private float fDownX, fDownY, fLastX, fLastY;
	private boolean isDragging = false;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		fDensity = context.getResources().getDisplayMetrics().density;
		iTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public AMap getMap() {
		return mMap;
	}

	/** Nothing to restore: the stand-in keeps no tiles or saved state. */
	public final void onCreate(Bundle savedInstanceState) {
	}

	public final void onResume() {
		mMap.activateSource();
	}

	public final void onPause() {
		mMap.deactivateSource();
	}

	/** Nothing to save (see onCreate). */
	public final void onSaveInstanceState(Bundle outState) {
	}

	public final void onDestroy() {
		mMap.deactivateSource();
	}

	private double worldSize(float zoom) {
		return 256 * fDensity * Math.pow(2, zoom);
	}

	private static double worldX(double lon, double size) {
		return (lon + 180) / 360 * size;
	}

	private static double worldY(double lat, double size) {
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}

	/** Screen point of a position under the current camera. */
	private PointF toScreen(LatLng pos) {
		CameraPosition cam = mMap.mCamera;
		double size = worldSize(cam.zoom);
		return new PointF((float) (getWidth() / 2.0 + worldX(pos.longitude, size) - worldX(cam.target.longitude, size)),
				(float) (getHeight() / 2.0 + worldY(pos.latitude, size) - worldY(cam.target.latitude, size)));
	}

	/** Where a marker's icon is drawn: hanging from its position. */
	private RectF boundsOf(Marker marker) {
		Bitmap bmp = marker.getIcon().getBitmap(getContext());
		PointF p = toScreen(marker.getPosition());
		return new RectF(p.x - bmp.getWidth() / 2f, p.y - bmp.getHeight(), p.x + bmp.getWidth() / 2f, p.y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(COLOR_BACKGROUND);

		for (Marker marker : mMap.listMarkers) {
			canvas.drawBitmap(marker.getIcon().getBitmap(getContext()), null, boundsOf(marker), null);
		}

		Location loc = mMap.mMyLocation;
		if (loc != null) {
			MyLocationStyle style = mMap.mMyLocationStyle;
			LatLng pos = new LatLng(loc.getLatitude(), loc.getLongitude());
			PointF p = toScreen(pos);
			if (loc.hasAccuracy()) {
				double metersPerPixel = EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(pos.latitude)) / worldSize(mMap.mCamera.zoom);
				float radius = (float) (loc.getAccuracy() / metersPerPixel);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(style.getRadiusFillColor());
				canvas.drawCircle(p.x, p.y, radius, mPaint);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(style.getStrokeWidth());
				mPaint.setColor(style.getStrokeColor());
				canvas.drawCircle(p.x, p.y, radius, mPaint);
			}
			Bitmap bmp = style.getMyLocationIcon().getBitmap(getContext());
			canvas.drawBitmap(bmp, p.x - bmp.getWidth() / 2f, p.y - bmp.getHeight() / 2f, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			fDownX = fLastX = x;
			fDownY = fLastY = y;
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isDragging && Math.hypot(x - fDownX, y - fDownY) > iTouchSlop) {
				isDragging = true;
			}
			if (isDragging) {
				pan(x - fLastX, y - fLastY);
				fLastX = x;
				fLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isDragging) {
				Marker marker = markerAt(x, y);
				if (marker != null) {
					mMap.clickMarker(marker);
				}
			}
			// falls through: a drag ends as on cancel
		case MotionEvent.ACTION_CANCEL:
			if (isDragging) {
				mMap.setCamera(mMap.mCamera, true);
			}
			break;
		}
		return true;
	}

	/** Moves the camera target so the map follows the finger by (dx, dy) pixels. */
	private void pan(float dx, float dy) {
		CameraPosition cam = mMap.mCamera;
		double size = worldSize(cam.zoom);
		double wx = worldX(cam.target.longitude, size) - dx;
		double wy = worldY(cam.target.latitude, size) - dy;
		double lon = wx / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		mMap.setCamera(CameraPosition.fromLatLngZoom(new LatLng(lat, lon), cam.zoom), false);
	}

	/** The topmost marker whose icon covers (x, y), or null. */
	private Marker markerAt(float x, float y) {
		for (int i = mMap.listMarkers.size() - 1; i >= 0; i--) {
			Marker marker = mMap.listMarkers.get(i);
			if (boundsOf(marker).contains(x, y)) {
				return marker;
			}
		}
		return null;
	}
}
