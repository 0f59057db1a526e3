/*
 * Keeps the icon's offset and scale as floats that onTouchEvent updates and onDraw reads, and each
 * touch change calls invalidate to redraw; the int position getters and setters and the scale
 * accessors let callers save and restore the placement.
 */
package calbetia.vcms.experience.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Draws an icon bitmap at a position and scale; one finger drags the icon, two fingers scale it.
 */
public class DragScaleImageView extends ImageView {
	private Bitmap mIcon;
	private float mPosX;
	private float mPosY;
	private float mScale = 1.0f;
	/**
	 * The last pointer position seen, so each ACTION_MOVE adds only the distance moved since the
	 * previous event.
	 */
	private float mLastTouchX;
	private float mLastTouchY;
	private ScaleGestureDetector mScaleDetector;

	public DragScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scale factors multiply, so two pinches of 1.5 and 2.0 leave mScale at 3.0.
				mScale *= detector.getScaleFactor();
				invalidate();
				return true;
			}
		});
	}

	/**
	 * Sets the bitmap drawn over the view's content.
	 */
	public void initIcon(Bitmap icon) {
		mIcon = icon;
	}

	public int getXPosition() {
		return Math.round(mPosX);
	}

	public void setXPosition(int x) {
		mPosX = x;
	}

	public int getYPosition() {
		return Math.round(mPosY);
	}

	public void setYPosition(int y) {
		mPosY = y;
	}

	public float getCurrentScale() {
		return mScale;
	}

	public void setCurrentScale(float scale) {
		mScale = scale;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Drags only with one finger and no pinch running, so a scale gesture does not also
			// move the icon.
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mPosX += event.getX() - mLastTouchX;
				mPosY += event.getY() - mLastTouchY;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the view goes on dragging from where it is.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastTouchX = event.getX(index);
			mLastTouchY = event.getY(index);
			// Returns early so the lines below, which read pointer 0, do not overwrite the
			// position just taken from the remaining finger.
			return true;
		default:
			break;
		}
		mLastTouchX = event.getX();
		mLastTouchY = event.getY();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mIcon != null) {
			canvas.save();
			// Translating before scaling keeps the icon's top-left corner at the rounded position
			// while the icon grows from there.
			canvas.translate(getXPosition(), getYPosition());
			canvas.scale(mScale, mScale);
			canvas.drawBitmap(mIcon, 0, 0, null);
			canvas.restore();
		}
	}
}
