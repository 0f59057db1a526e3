package calbetia.vcms.experience.sun;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

/**
 * Represents the "sun" on the sun view. It is to be drawn on the sun view background.
 * 
 */
public class SunRenderer extends BaseSunElementRenderer {
		
	public SunRenderer(SunViewState state, Bitmap bmp) {
		super(state, bmp);
	}

	@Override
	void doDraw(Canvas canvas) {
		// Both the sun and the beams are centered on the same point, (currentLeftX, top).
		float x = mState.getCurrentLeftX();
		float y = mState.getTop();
		
		PointF leftAndTop = getLeftAndTop(x, y);
		if (leftAndTop != null) {
			canvas.drawBitmap(mBitmap, leftAndTop.x, leftAndTop.y, null);
		}
	}
}
