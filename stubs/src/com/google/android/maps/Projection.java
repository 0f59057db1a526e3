/*
 * Stand-in for Google Maps v1 (com.google.android.maps, the Google APIs add-on), which no package
 * registry serves: turns points into screen pixels and back.
 */
package com.google.android.maps;

import android.graphics.Point;

/** Converts between points on the map and pixels of its MapView. */
public interface Projection {

	/** Sets out (or a new Point when out is null) to the pixel of the point and returns it. */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
