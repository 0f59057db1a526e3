/*
 * Stand-in for android-mapviewballoons (com.readystatesoftware.maps), which no package registry
 * serves: a MapView telling a listener of single taps on the map.
 */
package com.readystatesoftware.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

/** MapView that passes single taps no overlay took to an OnSingleTapListener. */
public class TapControlledMapView extends MapView {

	private OnSingleTapListener mSingleTapListener;

	public TapControlledMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTapListener(OnSingleTapListener singleTapListener) {
		mSingleTapListener = singleTapListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (!handled && mSingleTapListener != null) {
			handled = mSingleTapListener.onSingleTap(event);
		}
		return handled;
	}
}
