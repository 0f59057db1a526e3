package calbetia.vcms.experience.sun;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.image.ImageHelper;

/**
 * Only used to paint the whole view to the canvas. On top of that it manages the 
 * cleaning up when the view is suspended (and finally destroyed)
 *
 */
public class SunViewRenderer {
	private List<BaseSunElementRenderer> mElements = new ArrayList<BaseSunElementRenderer>();
	private int[] mBeamResourceIds = new int[] { 
			R.drawable.sol_flare1,
			R.drawable.sol_flare2,
			R.drawable.sol_flare3, 
			R.drawable.sol_flare4,
			R.drawable.sol_flare5, 
			R.drawable.sol_flare6 };

	public SunViewRenderer(SunViewState state) {
		Log.d("SunViewRenderer", "Creating SunViewRenderer and " + (mBeamResourceIds.length+1) + "! bitmaps");
		
		Bitmap bmp = ImageHelper.getBitmapFromResource(R.drawable.homepage_sun);
		SunRenderer sun = new SunRenderer(state, bmp);
		mElements.add(sun);
		
		// create the beams
		Random rnd = new Random();
		for (int resId : mBeamResourceIds) {
			// Each beam gets a random start delay of 0 to 5999 ms, so the beams pulse out of step.
			int startDelay = rnd.nextInt(6000);

			bmp = ImageHelper.getBitmapFromResource(resId);
			// Each beam pulses between scale 1 and 0.75, changing by 1.0 every 10000 ms, so one
			// half-swing takes about 2.5 s.
			BeamRenderer beam = new BeamRenderer(state, bmp, 10000, 1, 0.75f, startDelay);
			mElements.add(beam);
		}
		
		// add the zoom new window view
		bmp = ImageHelper.getBitmapFromResource(R.drawable.mainmenu_zoom);
		ZoomWindowRenderer windowView = new ZoomWindowRenderer(state, bmp);
		mElements.add(windowView);
	}

	
	public void doDraw(Canvas canvas) {
		// erase canvas
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		// render elements in the correct order
		for (BaseSunElementRenderer el : mElements) {
			el.getState();
			el.doDraw(canvas);
		}
	}


	public void unbindDrawables() {
		// recycle the images
		for (BaseSunElementRenderer el : mElements) {
			el.recycleBitmap();	
		}
		
		// After this call, doDraw would throw, so the render loop must already be stopped.
		mElements = null;
		
		Log.d("SunViewRenderer", "drawables unbound");
	}
}
