package calbetia.vcms.experience.dto;

/**
 * A saved map view: its centre in micro-degrees (E6) and its zoom level; a zoom of zero means
 * nothing was saved.
 */
public class MapState {
	/**
	 * Example: 52.5 degrees is stored as 52500000.
	 */
	private int mLatitude;
	private int mLongitude;
	private int mZoom;

	public int getLatitude() {
		return mLatitude;
	}

	public void setLatitude(int latitude) {
		mLatitude = latitude;
	}

	public int getLongitude() {
		return mLongitude;
	}

	public void setLongitude(int longitude) {
		mLongitude = longitude;
	}

	public int getZoom() {
		return mZoom;
	}

	public void setZoom(int zoom) {
		mZoom = zoom;
	}
}
