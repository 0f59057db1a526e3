package calbetia.vcms.experience.sun;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Represents the zoom new window bitmap in front of the sun view. The new 
 * window is zoomed when swiping is done on the sun view. 
 *
 */
public class ZoomWindowRenderer extends BaseSunElementRenderer {
	/**
	 * The window appears only once the sun has covered a quarter of the distance from minLeft to
	 * maxLeft.
	 */
	final static float mStartLimit = 0.25f;
	

	public ZoomWindowRenderer(SunViewState state, Bitmap bmp) {
		super(state, bmp);
	}

	@Override
	void doDraw(Canvas canvas) {
		float x = mState.getCurrentLeftX();
		mState.getTop();
		
		int screenWidth = canvas.getWidth();
		int screenHeight = canvas.getHeight();

		// calculate the scale
		float dist = getState().getMaxLeft() - getState().getMinLeft();
		// This is the progress from minLeft (0) to maxLeft (1), capped at 1. A sun past maxLeft
		// still gives 1.
		float scaleAlpha = Math.min(1.0f, (x - getState().getMinLeft()) / dist);
		
		// dont draw the window if below the limit
		if (scaleAlpha < mStartLimit) 	{
			return;
		}
		
		// get the largest screen dimension and the largest image dimension
		int maxScreenSize = Math.max(screenWidth, screenHeight);
		int maxBmpSize = Math.max(mBitmap.getWidth(), mBitmap.getHeight());

		// define the maximum scale once it reach the maximum left x position 
		float maxScale = (float) maxScreenSize / maxBmpSize;
		// The scale shrinks as progress grows. At 0.25 the image is 4 times the fit-to-screen
		// size, and at 1.0 its larger side equals the larger screen side.
		float scale = maxScale / scaleAlpha;

		float centerY = screenHeight / 2;
		float centerX = screenWidth / 2;
		// The window stays centered on the canvas whatever the sun's position.
		PointF leftTop = getLeftAndTop(centerX, centerY);
		
		if (leftTop != null) {
			Matrix m = new Matrix();
			float cx = mBitmap.getWidth() / 2;
			float cy = mBitmap.getHeight() / 2;
			m.postScale(scale, scale, cx, cy);		// scale the image
			m.postTranslate(leftTop.x, leftTop.y);	// position in the center
			
			canvas.drawBitmap(mBitmap, m, null);
		}
	}
}
