/*
 * Stand-in for android-mapviewballoons (com.readystatesoftware.maps), which no package registry
 * serves: the listener of TapControlledMapView.
 */
package com.readystatesoftware.maps;

import android.view.MotionEvent;

/** Told of a single tap on the map that no overlay took. */
public interface OnSingleTapListener {

	boolean onSingleTap(MotionEvent e);
}
