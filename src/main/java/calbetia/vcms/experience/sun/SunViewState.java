package calbetia.vcms.experience.sun;

/**
 * This class holds the state of a SunView. Since some parts of the view are
 * often using the state, it is kept here.
 * 
 */
public class SunViewState
{
	// contains 45dp in current mdpi/hdpi/xhdpi resolution
	public final static float DEFAULT_LEFT = 45;

	// contains 77dp in current mdpi/hdpi/xhdpi resolution
	public final static float DEFAULT_MAX_RIGHT = 77;

	// contains 140dp in current mdpi/hdpi/xhdpi resolution
	public final static float DEFAULT_TOP = 140;

	public final static float DEFAULT_SENSITIVITY = 100;
	
	// left starting bound of the sun view
	private float mMinLeft;

	// right ending bound of the sun view
	private float mMaxLeft;

	// last touched X position, told by the last interaction based on a touch event
	private float mLastTouchX;

	// current left X of the canvas, which is updated each onTouch event
	private float mCurrentLeftX;

	// top position
	private float mTop;

	// width of the display, which is set on create
	private float mDisplayWidth;

	// The sun size
	private float mSunSize;
	
	private boolean mIsBackwards;
	private boolean mIsMoving;
	
	public SunViewState(float displayWidth, float scale) {
		// initialize default values
		setDisplayWidth(displayWidth);
		// dp values are converted to pixels and rounded to the nearest pixel. 45 dp at density 1.5
		// gives 67.5 + 0.5, which is 68 px.
		setMinLeft((int) (DEFAULT_LEFT * scale + 0.5f));
	    // maxLeft sits 77 dp in from the right edge, truncated rather than rounded. On a 480 px
	    // display at density 1.5, that is 480 - 115 = 365.
	    setMaxLeft(getDisplayWidth() - ((int) (DEFAULT_MAX_RIGHT * scale)));
	    setTop((int) (DEFAULT_TOP * scale + 0.5f));
	}

	public float getMinLeft() {
		return mMinLeft;
	}

	public void setMinLeft(float minLeft) {
		this.mMinLeft = minLeft;
	}

	public float getMaxLeft() {
		return mMaxLeft;
	}

	public void setMaxLeft(float maxLeft) {
		this.mMaxLeft = maxLeft;
	}

	public float getTop() {
		return mTop;
	}

	public void setTop(float top) {
		this.mTop = top;
	}

	public float getLastTouchX() {
		return mLastTouchX;
	}

	public void setLastTouchX(float lastTouchX) {
		this.mLastTouchX = lastTouchX;
	}

	public float getCurrentLeftX() {
		return mCurrentLeftX;
	}

	public void setCurrentLeftX(float currentLeftX) {
		this.mCurrentLeftX = currentLeftX;
	}

	public float getDisplayWidth() {
		return mDisplayWidth;
	}

	public void setDisplayWidth(float displayWidth) {
		this.mDisplayWidth = displayWidth;
	}

	public float getSunSize() {
		return mSunSize;
	}

	public void setSunSize(float sunSize) {
		this.mSunSize = sunSize;
	}

	public boolean isBackwards() {
		return mIsBackwards;
	}

	public void setIsBackwards(boolean isBackwards) {
		this.mIsBackwards = isBackwards;
	}

	public boolean isIsMoving() {
		return mIsMoving;
	}

	public void setIsMoving(boolean isMoving) {
		this.mIsMoving = isMoving;
	}
	
}
