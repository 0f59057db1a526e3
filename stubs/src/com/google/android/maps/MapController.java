/*
 * Stand-in for Google Maps v1 (com.google.android.maps, the Google APIs add-on), which no package
 * registry serves: moves and zooms its MapView at once, without animation.
 */
package com.google.android.maps;

/** Sets the centre and zoom level of a MapView. */
public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/** Sets the zoom level (1 to 21) and returns the level set. */
	public int setZoom(int zoomLevel) {
		return mMapView.setZoom(zoomLevel);
	}

	public void setCenter(GeoPoint point) {
		mMapView.setCenter(point);
	}
}
