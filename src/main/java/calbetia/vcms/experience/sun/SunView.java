package calbetia.vcms.experience.sun;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import calbetia.vcms.experience.R;

public class SunView extends SurfaceView implements SurfaceHolder.Callback {
    // the view state
    private SunViewState mState;
	
    // reference to the thread
    private SunViewThread mThread;
	private List<SunSwipedEventListener> mSwipedEventListeners;
	private boolean mEventFired;
	private boolean mSwipeDisabled;
	private SurfaceHolder mHolder;
	
	public SunView(Context context, AttributeSet attrset) {
		super(context, attrset);
		mSwipedEventListeners = new ArrayList<SunSwipedEventListener>(); 

		if (!isInEditMode()) {
			// add the callback to the surfaceholder to intercept events
			mHolder = getHolder();
			mHolder.addCallback(this);
			
			// get the sun image size
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // Only the bounds are decoded, so outWidth is filled in without allocating the bitmap.
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeResource(getResources(), R.drawable.homepage_sun, options);

	        // create the view state
	        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	        float displayWidth = wm.getDefaultDisplay().getWidth();
	        float scale = getResources().getDisplayMetrics().density;
		    mState = new SunViewState(displayWidth, scale);
		    // The hit radius is 60% of the sun image width in pixels. A 200 px image gives 120.
		    mState.setSunSize((int) (options.outWidth*0.6));
		    initState();
		}
	}
	
	public void enableSwipe(boolean doEnable) {
		mSwipeDisabled = !doEnable;
	}

	private void initState() {
		// set the initial state
		mState.setCurrentLeftX(mState.getMinLeft());
		mState.setIsBackwards(false);
	}

	public int getCenterTop() {
		return (int) mState.getTop();
	}

	public int getCenterLeft() {
		return (int) mState.getCurrentLeftX();
	}

	public int getSunSize() {
		return (int) mState.getSunSize();
	}
	
	public void pause() {
		// This only stops the loop. The thread ends, and resume() then creates a new one, because
		// it is no longer alive.
		if (mThread != null) {
			mThread.setRunning(false);
		}
	}
	
	public void resume() {
		if (mThread != null && mThread.isAlive()) {
			mThread.setRunning(true);
		} else {
			initThread();
		}
	}
	
	/**
	 * Adds a listener to the sunSwiped event.
	 * @param listener
	 */
	public synchronized void addEventListener(SunSwipedEventListener listener)  {
		mSwipedEventListeners.add(listener);
	}

	/**
	 * Removes a listener from the sunSwiped event.
	 * @param listener
	 */
	public synchronized void removeEventListener(SunSwipedEventListener listener)   {
		mSwipedEventListeners.remove(listener);
	}

	/**
	 * The fire event function, firing the sunSwiped event.
	 */
	private synchronized void fireSwipedEvent() {
		SunSwipedEvent event = new SunSwipedEvent(this);
		Iterator<SunSwipedEventListener> i = mSwipedEventListeners.iterator();
		
		// informs each listener that an event was fired
		while(i.hasNext()) {
			i.next().handleSunSwipedEvent(event);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// nothing todo
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		 // restart the view
		 if (mThread != null && mThread.isAlive()) {
			 mThread.setRunning(true);
		 } else {
			 initThread();
		 }
	}
	
	private void initThread() {
		 // re-init specific values
		 mEventFired = false;
		 initState();
		 
		 mThread = new SunViewThread(mHolder, mState);
		 mThread.setRunning(true);
		 mThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	    // we have to tell thread to shut down & wait for it to finish, or else
	    // it might touch the Surface after we return and explode
		boolean retry = true;
		// This assumes surfaceCreated has already created mThread. The loop is stopped and its
		// bitmaps are released before the join.
		mThread.setRunning(false);
		mThread.unbindDrawables();
		// The join is retried until it succeeds, because returning while the thread still draws
		// could touch a destroyed surface.
		while (retry) {
		    try {
		    	mThread.join();
		        retry = false;
		    } catch (InterruptedException ex) {
		    	BugSenseHandler.log("SunView", ex);
		    }
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// After one swipe fires, every touch is consumed and ignored until initThread resets
		// mEventFired.
		if (mEventFired || mSwipeDisabled) {
			return true;
		}

		int action = event.getAction();
		Log.d("SunView", "Action: " + action);
   
		float x = event.getX();
		float y = event.getY();

		float sunSize = mState.getSunSize(); 
		
		// the switch handles grabbing the sun, dragging it and finally letting it go.
		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				Log.d("SunView", "MOVE");
				mState.setIsBackwards(false);
				float currentLeftX = mState.getCurrentLeftX();
		    	
		    	// A sun left of minLeft is not dragged. Dragging itself is not clamped, so moving
		    	// left can push it past minLeft, and later moves are then rejected.
		    	float diff = currentLeftX - mState.getMinLeft();
		    	if (diff < 0) {
		    		return false;
		    	} else {
			    	// simply compute the difference of the touched point right now and 
			    	// the last point the finger was on. so we know how far (it) has moved.
					mState.setCurrentLeftX(currentLeftX + x - mState.getLastTouchX());
					mState.setLastTouchX(x);	    	
				}
				
				// if the drawable has crossed the limit our event must be fired
				if (!mEventFired && x > mState.getMaxLeft()) {
					mEventFired = true;
					fireSwipedEvent();
				}
				break;	
			}
			case MotionEvent.ACTION_DOWN: {
				Log.d("SunView", "DOWN");
				mState.setIsBackwards(false);
				
				// only accept the touch if it is within the sun size around the sun position
				float centerTop = mState.getTop();
				float currentLeftX = mState.getCurrentLeftX();
				// The touch must be within sunSize of the sun center on both axes. Otherwise DOWN
				// is refused, and the following MOVE events are not delivered to this view.
				if ((y > centerTop + sunSize) || (y < centerTop - sunSize) || 
					(Math.abs(currentLeftX - x) > sunSize )) {
					return false;					
				}
				mState.setLastTouchX(x);
				break;
			}
			case MotionEvent.ACTION_UP:	
			case MotionEvent.ACTION_CANCEL: {
				// touch was finished, so let the sun move back to its start position
				Log.d("SunView", "UP or CANCEL");
				// This starts the timed slide back to minLeft, which SunViewThread performs.
				mState.setIsBackwards(true);
				break;
			}
			default:
				return false;
		}		
		return true;
	}
}
