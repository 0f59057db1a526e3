/*
 * Stand-in for Google Maps v1 (com.google.android.maps, the Google APIs add-on), which no package
 * registry serves. No tiles and no network: the map is a plain background with its overlays drawn
 * over it, through a simple equirectangular projection (256 << zoom pixels round the globe).
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** A map view: a centre, a zoom level, overlays, and child views placed at points. */
public class MapView extends FrameLayout {

	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private int mZoom = 1;

	private final Projection mProjection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			Point result = out == null ? new Point() : out;
			double scale = pixelsPerDegree();
			result.x = getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - mCenter.getLongitudeE6()) / 1e6 * scale);
			// Latitude maps linearly here; Google Maps v1 uses Mercator, so points away from the
			// equator land elsewhere.
			result.y = getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - mCenter.getLatitudeE6()) / 1e6 * scale);
			return result;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double scale = pixelsPerDegree();
			return new GeoPoint(mCenter.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) / scale * 1e6),
					mCenter.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) / scale * 1e6));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return mController;
	}

	/** The overlays, drawn in list order; taps go to the last one first. */
	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public int getZoomLevel() {
		return mZoom;
	}

	public Projection getProjection() {
		return mProjection;
	}

	int setZoom(int zoomLevel) {
		mZoom = Math.max(1, Math.min(21, zoomLevel));
		requestLayout();
		invalidate();
		return mZoom;
	}

	void setCenter(GeoPoint point) {
		mCenter = point;
		requestLayout();
		invalidate();
	}

	private double pixelsPerDegree() {
		return (256L << mZoom) / 360.0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this, true);
		}
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this, false);
		}
	}

	/** Places children with MapView.LayoutParams at their point; others as a FrameLayout does. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Point pixel = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				mProjection.toPixels(params.point, pixel);
				// Alignment is ignored here; the real MapView.LayoutParams places the view by it.
				int x = pixel.x + params.x - child.getMeasuredWidth() / 2;
				int y = pixel.y + params.y - child.getMeasuredHeight();
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			}
		}
	}

	/**
	 * A touch ending on the map is a tap: it goes to the overlays, the last one first, until one
	 * takes it. Returns false for a tap no overlay took.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Drags do nothing here, whereas the real MapView pans on them.
		if (event.getActionMasked() != MotionEvent.ACTION_UP) {
			return true;
		}
		GeoPoint point = mProjection.fromPixels((int) event.getX(), (int) event.getY());
		for (int i = mOverlays.size() - 1; i >= 0; i--) {
			if (mOverlays.get(i).onTap(point, this)) {
				return true;
			}
		}
		return false;
	}

	/** Layout of a child view shown at a point of the map. */
	public static class LayoutParams extends FrameLayout.LayoutParams {

		/** The view's bottom centre is at the point (the only alignment of this stand-in). */
		public static final int BOTTOM_CENTER = 81;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		/** x and y move the view that many pixels from the point. */
		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
