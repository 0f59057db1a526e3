/*
 * Stand-in for Google Maps v1 (com.google.android.maps, the Google APIs add-on), which no package
 * registry serves: something drawn over the map.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/** A layer drawn over the map that may take taps. */
public abstract class Overlay {

	/** Draws the layer; called first with shadow true, then with shadow false. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Called for a tap at the point; returns true when the layer took the tap. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
