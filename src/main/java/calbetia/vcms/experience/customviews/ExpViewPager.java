package calbetia.vcms.experience.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bugsense.trace.BugSenseHandler;

/** Class which adds a few methods to the standard View Pager such as hide/show */
public class ExpViewPager extends ViewPager {

	/** Flag which controls whether swiping is enabled */
	private boolean mSwipingEnabled = true;
	/** Flag which controls whether the viewpager (as well as any contained views) is visible or not */
	private boolean mIsVisible = true;
	
	public ExpViewPager(Context context) {
		super(context);
	}

	public ExpViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Hides this ViewPager (as well as any contained views) from view */
	public void hide() {
		mIsVisible = false;
		invalidate();
	}

	/** Shows this ViewPager (as well as any contained views) that has been hidden from view */
	public void show() {
		mIsVisible = true;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (mIsVisible) {
			super.onDraw(canvas);
		}
	}
	
	/**
	 * Skipping draw() as well as onDraw() keeps child pages from painting, because draw() is what
	 * dispatches to children.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (mIsVisible) {
			super.draw(canvas);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With swiping disabled the pager never intercepts, so child views receive every touch.
		return mSwipingEnabled ? super.onInterceptTouchEvent(ev) : false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Exceptions from the pager's touch handling are logged and the event is reported as
		// unhandled, instead of crashing the view.
		try {
			return mSwipingEnabled ? super.onTouchEvent(ev) : false;
		}
		catch (Exception ex) {
			BugSenseHandler.log(ExpViewPager.class.getSimpleName(), ex);
		}
		return false;
		
	}
	
	/** Enabled or disables swiping */
	public void setSwipingEnabled(boolean enabled) {
		this.mSwipingEnabled = enabled;
	}
}
