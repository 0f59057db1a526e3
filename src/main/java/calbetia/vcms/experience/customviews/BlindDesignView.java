package calbetia.vcms.experience.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Pager of blind designs that can also be slid up and down: a vertical drag changes the bottom
 * margin of its FrameLayout.LayoutParams, kept between the limits set by setVerticalSwipeLimit.
 */
public class BlindDesignView extends ExpViewPager {

	/** Smallest bottom margin, the closed blind */
	private float mMinMargin;
	/** Largest bottom margin */
	private float mMaxMargin;
	/** Y of the last touch event */
	private float mLastY;
	/** When true moveBlind does nothing */
	private boolean mMoveDisabled;

	public BlindDesignView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the range of the bottom margin.
	 * @param min Smallest bottom margin in pixels.
	 * @param max Largest bottom margin in pixels.
	 */
	public void setVerticalSwipeLimit(float min, float max) {
		mMinMargin = min;
		mMaxMargin = max;
	}

	/**
	 * Moves the blind with a vertical drag.
	 * @param event Touch event of the frame.
	 * @return Whether the event was handled.
	 */
	public boolean moveBlind(MotionEvent event) {
		if (mMoveDisabled) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The drag starts from the touch point, so the first ACTION_MOVE measures from
				// here.
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Example: a drag from y 100 to y 130 with bottomMargin 200 asks for 170, which is
				// then kept between mMinMargin and mMaxMargin.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
				// Dragging down lowers the blind, so the bottom margin shrinks.
				setBottomMargin(lp.bottomMargin - (event.getY() - mLastY));
				// Each ACTION_MOVE adds only the distance since the previous event.
				mLastY = event.getY();
				break;
			default:
				break;
		}
		// Every action is consumed while moving is enabled, ACTION_DOWN included.
		return true;
	}

	/** Moves the blind back to the smallest bottom margin. */
	public void closeBlind() {
		setBottomMargin(mMinMargin);
	}

	/** Enables or disables moveBlind */
	public void setMoveDisabled(boolean disabled) {
		mMoveDisabled = disabled;
	}

	/**
	 * The layout params must be FrameLayout.LayoutParams, so the parent must be a FrameLayout.
	 */
	private void setBottomMargin(float margin) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		// Example: with min 0 and max 300, 350 gives 300 and -20 gives 0. Because min is applied
		// last, min wins if it exceeds max. The fraction is truncated.
		lp.bottomMargin = (int) Math.max(mMinMargin, Math.min(mMaxMargin, margin));
		// Setting the params again makes the view lay out anew. Changing the field alone does not.
		setLayoutParams(lp);
	}
}
