/*
 * Draws one beam bitmap at the sun's position from the shared SunViewState and pulses its scale
 * between fromScale and toScale. Each doDraw call first advances the scale by the time elapsed,
 * then scales the bitmap about its centre and moves it to the top-left computed from the state.
 */
package calbetia.vcms.experience.sun;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Represents a "sun beam" on the sun view. Beams are scaled back and forth according
 * to provided parameters like duration, toScale and fromScale.
 *
 */
public class BeamRenderer extends BaseSunElementRenderer {
	private float mDuration;
	private float mFromScale;
	private float mToScale;
	
	/**
	 * False while the scale shrinks, true while it grows back.
	 */
	private boolean mIsBack;
	private float mCurrentScale;
	
	private double mLastTime;
	private double mOffset;
	private boolean mStarted;

	public BeamRenderer(SunViewState state, Bitmap bmp, float duration, float fromScale, float toScale, double offset) {
		super(state, bmp);
		mDuration = duration;
		mFromScale = fromScale;
		mToScale = toScale;

		mCurrentScale = fromScale;
		
		mLastTime = System.currentTimeMillis();
		
		mOffset = offset;
		
		if (mOffset == 0) {
			mStarted = true;
		}
	}
	
	private void updateScale() {
		long now = System.currentTimeMillis();
		
		double millisSinceLast = now - mLastTime;
		// The first call after the offset has passed only resets the clock, so the waiting time is
		// not turned into a scale change.
		if (!mStarted) {
			if (millisSinceLast < mOffset) {
				return;
			} else {
				mLastTime = System.currentTimeMillis();
				mStarted = true;
				return;
			}
		}
		
		// Example: a 50 ms frame with a duration of 10000 gives 0.005, so going from 1 down to
		// 0.75 takes about 50 frames.
		float scaleDelta = (float) millisSinceLast / mDuration;
		mCurrentScale = mIsBack ? (mCurrentScale+scaleDelta) : (mCurrentScale-scaleDelta);
		
		mLastTime = now;
		
		// The direction flips only once a bound has been passed, so the scale can overshoot the
		// range by up to one step.
		if ((mIsBack && mCurrentScale > mFromScale) || ((!mIsBack && mCurrentScale < mToScale))) {
			mIsBack = !mIsBack;
		}
	}

	@Override
	void doDraw(Canvas canvas) {
		float x = mState.getCurrentLeftX();
		float y = mState.getTop();
		PointF leftTop = getLeftAndTop(x, y);
		if (leftTop != null) {
			updateScale();
			
			Matrix m = new Matrix();
			float cx = mBitmap.getWidth() / 2;
			float cy = mBitmap.getHeight() / 2;
			m.postScale(mCurrentScale, mCurrentScale, cx, cy);
			m.postTranslate(leftTop.x, leftTop.y);
				
			canvas.drawBitmap(mBitmap, m, null);
		}
	}
}
