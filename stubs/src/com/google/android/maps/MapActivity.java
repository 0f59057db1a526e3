/*
 * Stand-in for Google Maps v1 (com.google.android.maps, the Google APIs add-on), which no package
 * registry serves: the activity a MapView lives in.
 */
package com.google.android.maps;

import android.app.Activity;

/** Base activity of screens holding a MapView. */
public abstract class MapActivity extends Activity {

	/** Tells whether the screen shows a route (the real service wants to know for its terms). */
	protected abstract boolean isRouteDisplayed();
}
