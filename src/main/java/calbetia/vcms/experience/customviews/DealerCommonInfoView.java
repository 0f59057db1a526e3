/*
 * Inflates the dealer_common_info layout into a vertical LinearLayout and fills its four text
 * views once, in the constructor, from the dealer held by the given overlay item; nothing updates
 * them afterwards.
 */
package calbetia.vcms.experience.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.models.Dealer;

/** Shows a dealer's name, street, zip and city, and distance. */
public class DealerCommonInfoView extends LinearLayout {

	/** The item must hold a dealer. */
	public DealerCommonInfoView(Context context, DealerOverlayItem item) {
		super(context);
		setOrientation(VERTICAL);
		// Inflation must come first, because the findViewById calls below look up the text views
		// it attaches to this layout.
		LayoutInflater.from(context).inflate(R.layout.dealer_common_info, this, true);

		Dealer dealer = item.getDealer();
		((TextView) findViewById(R.id.dealer_name)).setText(dealer.getName());
		((TextView) findViewById(R.id.dealer_street)).setText(dealer.getStreet());
		((TextView) findViewById(R.id.dealer_city)).setText(dealer.getZip() + " " + dealer.getCity());
		((TextView) findViewById(R.id.dealer_distance)).setText(
				context.getString(R.string.dealer_distance_format, dealer.getDistance()));
	}
}
