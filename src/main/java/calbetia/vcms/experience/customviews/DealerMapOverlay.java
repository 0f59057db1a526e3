package calbetia.vcms.experience.customviews;

import com.google.android.maps.Overlay;

import java.util.List;

/** Interface which supports the various methods which any Dealer Map Overlay implementation must support */
public interface DealerMapOverlay {

	/** Returns this overlay as an default Overlay object which can be added to a Google MapView */
	Overlay getOverlay();
	
	/** Hides any open balloons in the overlay*/
	void hideAllBalloons();
	
	/** Sets the pins shown by the overlay */
	void setPins(List<DealerOverlayItem> dealers);
	
}
