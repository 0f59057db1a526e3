/*
 * Stand-in for Google Maps v1 (com.google.android.maps, the Google APIs add-on), which no package
 * registry serves: an overlay of markers.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Overlay drawing a marker at each of its items and passing marker taps to onTap(int). */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable mDefaultMarker;
	private final List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/** Sets the marker's bounds so that its bottom centre is drawn at the item's point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again through size() and createItem(int). */
	protected final void populate() {
		mItems.clear();
		int size = size();
		for (int i = 0; i < size; i++) {
			mItems.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Point pixel = new Point();
		for (Item item : mItems) {
			mapView.getProjection().toPixels(item.getPoint(), pixel);
			canvas.save();
			canvas.translate(pixel.x, pixel.y);
			mDefaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	/** Passes a tap on a marker to onTap(int), the topmost marker first. */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(p, null);
		Point pixel = new Point();
		Rect bounds = mDefaultMarker.getBounds();
		for (int i = mItems.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(mItems.get(i).getPoint(), pixel);
			if (bounds.contains(tap.x - pixel.x, tap.y - pixel.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	/** Called for a tap on the item's marker; returns true when the tap was taken. */
	protected boolean onTap(int index) {
		return false;
	}
}
