package calbetia.vcms.experience.customviews;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import calbetia.vcms.experience.models.Dealer;

/** OverlayItem which holds a reference to a Dealer object */
public class DealerOverlayItem extends OverlayItem {

	/**
	 * Stays null for items built from a location alone.
	 */
	private Dealer mDealer;

	/** Creates an overlay item without a dealer, title or snippet */
	public DealerOverlayItem(GeoPoint location) {
		super(location, "", "");
	}

	/** Creates a dealer overlay item using the dealer's name and street */
	public DealerOverlayItem(GeoPoint location, Dealer dealer) {
		// The dealer must not be null here; its name becomes the title and its short street the
		// snippet.
		super(location, dealer.getName(), dealer.getShortStreet());
		mDealer = dealer;
	}
	
	public Dealer getDealer() {
		return mDealer;
	}
}
