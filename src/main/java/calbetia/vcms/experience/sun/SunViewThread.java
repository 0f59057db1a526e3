package calbetia.vcms.experience.sun;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * A simple implementation of a thread in a view, which is responsible for 
 * rendering the view itself. The drawing logic itself is done in a SunViewRenderer.  
 *
 */
public class SunViewThread extends Thread {
	
	/**
	 * The minimum frame interval in ms: 50 ms, about 20 frames per second.
	 */
	private static final int FRAME_INTERVAL_MS = 50;
	
	/** Holds the surface to draw to */
	private SurfaceHolder mHolder;
	
	/** Pointer to the renderer instance */
	private SunViewRenderer mRenderer;
	
	/** Indicate whether the view is running now */
	private volatile boolean mIsRunning =  true;

	/** View state */
	private SunViewState mState;
	
	private double mLastTime;
	private float mBackStartX;
	private final float mBackDuration = 2000;
	private long mStartTime;
	
	/**
	 * Constructor of the thread.
	 * 
	 */
	public SunViewThread(SurfaceHolder holder, SunViewState state) {
		mHolder = holder;
		mRenderer = new SunViewRenderer(state);
		mState = state;
		
		mStartTime = System.currentTimeMillis();
	}
	
	@Override
	public void run() {
		while (mIsRunning) {
			long endTime = System.currentTimeMillis();
			long diff = endTime - mStartTime;
			// mStartTime is reset only after a sleep, so once a frame takes 50 ms or more,
			// sleeping is skipped from then on.
			if (diff < FRAME_INTERVAL_MS) {
				try {
					Thread.sleep(FRAME_INTERVAL_MS - diff);
					mStartTime = System.currentTimeMillis();
				} catch (InterruptedException e) {
					// nothing to do here -> just repaint
				}
			}				
			
			Canvas c = null;
			try {
				c = mHolder.lockCanvas(null);
                if (c == null) {
                    // A null canvas means the surface is gone, so the thread exits.
                    break;
                }
                // Locking on the holder serializes the state update and the draw within a frame.
                synchronized (mHolder) { 
                	if (mState.isBackwards()) {
                		recalculateCoordinates();
        			}
                	
                	mRenderer.doDraw(c);
                }
            } finally { 
                // do this in a finally so that if an exception is thrown
                // during the above, we don't leave the Surface in an
                // inconsistent state
                if (c != null) {
                	mHolder.unlockCanvasAndPost(c);
                }
            }
		}
	}
	
	public void setRunning(boolean val) {
		mIsRunning = val;
	}
	
	public void unbindDrawables() {
		mRenderer.unbindDrawables();
	}
	
	private void recalculateCoordinates() {
        long now = System.currentTimeMillis();
        
        // reset timer
        if (mLastTime == 0) {
        	mLastTime = now;
        	mBackStartX = mState.getCurrentLeftX();
        } else {
        	// The sun moves at a constant speed that covers the whole distance from the start
        	// point in 2000 ms. From 300 to 68, with 232 px, a 40 ms frame moves it about 4.6 px.
        	double deltaTime = (now - mLastTime) / mBackDuration;
        	mLastTime = now;
        	// Truncating to int means the step per frame is at least the integer part.
        	int newX = (int) (mState.getCurrentLeftX() - (mBackStartX - mState.getMinLeft()) * deltaTime);
        	// The position is clamped so the sun never ends left of minLeft. Reaching minLeft
        	// resets the timer for the next return.
        	mState.setCurrentLeftX(Math.max(newX, mState.getMinLeft()));
        	if (mState.getCurrentLeftX() <= mState.getMinLeft()) {
        		// End of backwards movement
        		mState.setIsBackwards(false);
        		mLastTime = 0;
        	}
        }
	}
}
