package calbetia.vcms.experience.customviews;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

/** Overlay based on ItemizedOverlay, but without any balloon/popup window.
 * This means that this overlay does not support any interaction with the pins. 
 * 
 * */
public class DealerMapNoBalloonOverlay extends ItemizedOverlay<DealerOverlayItem> implements DealerMapOverlay {	

	private List<DealerOverlayItem> mPins;
	
	public DealerMapNoBalloonOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}
	
    @Override
    protected DealerOverlayItem createItem(int i) {
        // Returns null rather than throwing while no pin list has been set; size() then reports
        // zero.
        return mPins == null ? null : mPins.get(i);
    }
    
	@Override 
	public int size() {
		return mPins == null ? 0 : mPins.size();
	}
	
	@Override
	public Overlay getOverlay() {	
		return this;
	}

	@Override
	public void hideAllBalloons() {
		// this overlay has no balloons
	}

	@Override
	public void setPins(List<DealerOverlayItem> pins) {
		mPins = pins;
		// populate() must follow the assignment: ItemizedOverlay reads size() and createItem()
		// only then, so changing the list without calling it leaves stale pins.
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Only the non-shadow pass is drawn, so pins appear without their shadow.
		if (!shadow) { 
			super.draw(canvas, mapView, false);
	  	} 
	}
}
