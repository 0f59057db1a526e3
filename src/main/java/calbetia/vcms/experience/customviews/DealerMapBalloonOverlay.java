package calbetia.vcms.experience.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.MapView;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.views.FindDealerActivity;

/**
 * Overlay of dealer pins where a tap on a pin shows a balloon with the pin's title and snippet
 * above it, and a tap on the balloon shows the dealer in FindDealerActivity.
 */
public class DealerMapBalloonOverlay extends DealerMapNoBalloonOverlay {

	private Context mContext;
	private MapView mMapView;
	private int mMarkerHeight;
	private View mBalloon;

	/** The context must be the FindDealerActivity showing the map. */
	public DealerMapBalloonOverlay(Context context, MapView mapView, Drawable defaultMarker) {
		super(defaultMarker);
		mContext = context;
		mMapView = mapView;
		// Read once from the default marker and used to lift every balloon above its pin.
		mMarkerHeight = defaultMarker.getIntrinsicHeight();
	}

	/** Opens the balloon of the tapped pin, closing any other. */
	@Override
	protected boolean onTap(int index) {
		// At most one balloon is open at a time.
		hideAllBalloons();
		final DealerOverlayItem item = getItem(index);

		// attachToRoot false, because addView below gives the MapView.LayoutParams that hold the
		// pin's point.
		mBalloon = LayoutInflater.from(mContext).inflate(R.layout.dealer_map_balloon, mMapView, false);
		((TextView) mBalloon.findViewById(R.id.balloon_title)).setText(item.getTitle());
		((TextView) mBalloon.findViewById(R.id.balloon_snippet)).setText(item.getSnippet());
		// The tap casts mContext to FindDealerActivity, which is why the constructor requires that
		// context.
		mBalloon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((FindDealerActivity) mContext).showDealerInfo(item);
			}
		});

		// The balloon stands on top of the pin.
		mMapView.addView(mBalloon, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), 0, -mMarkerHeight,
				MapView.LayoutParams.BOTTOM_CENTER));
		// true marks the tap as handled.
		return true;
	}

	@Override
	public void hideAllBalloons() {
		if (mBalloon != null) {
			mMapView.removeView(mBalloon);
			// Cleared so a second call does nothing.
			mBalloon = null;
		}
	}
}
