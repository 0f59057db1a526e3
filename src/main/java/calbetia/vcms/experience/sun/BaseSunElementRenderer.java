package calbetia.vcms.experience.sun;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Base class of all classes responsible for rendering a part of the sun view.
 * Holds the bitmap to be drawn and takes care of recycling it.
 *
 */
public abstract class BaseSunElementRenderer {
	// the image to be rendered
	protected Bitmap mBitmap;
	
	// state of the view containing different data about the current view
	protected SunViewState mState;
	
	protected Matrix mMatrix = new Matrix();
	
	public BaseSunElementRenderer(SunViewState state, Bitmap bmp) {
		mBitmap = bmp;
		mState = state;
	}
	
	protected PointF getCenter() {
		// Integer division: a 101-pixel-wide bitmap gives 50, not 50.5. Unlike getLeftAndTop, this
		// reads mBitmap without a null check, so it must not run after recycleBitmap.
		return new PointF(mBitmap.getWidth()/2, mBitmap.getHeight()/2);
	}
	
	/**
	 * Turns a center point into the top-left corner for drawBitmap. It returns null once the
	 * bitmap is recycled, and every doDraw skips drawing on null.
	 */
	protected PointF getLeftAndTop(float centerLeft, float centerTop) {
		return (mBitmap == null) ? null : new PointF(centerLeft - mBitmap.getWidth()/2, centerTop - mBitmap.getHeight()/2);
	}
	
	protected SunViewState getState() {
		return mState;
	}
	
	abstract void doDraw(Canvas canvas);

	/**
	 * After this call mBitmap is null, so a second call does nothing and later draws are skipped.
	 */
	public void recycleBitmap() {
		// recycle the images
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
