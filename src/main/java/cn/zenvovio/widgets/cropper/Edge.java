package cn.zenvovio.widgets.cropper;

/**
 * The four edges of the crop window, in the view coordinates of CropImageView. There is one crop
 * window at a time: CropOverlayView moves the edges and CropImageView reads them.
 */
public enum Edge {

	LEFT, TOP, RIGHT, BOTTOM;

	private float coordinate;

	public float getCoordinate() {
		return coordinate;
	}

	void setCoordinate(float coordinate) {
		this.coordinate = coordinate;
	}

	public static float getWidth() {
		return RIGHT.coordinate - LEFT.coordinate;
	}

	public static float getHeight() {
		return BOTTOM.coordinate - TOP.coordinate;
	}
}
