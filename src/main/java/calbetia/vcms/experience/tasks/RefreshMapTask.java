/*
 * Reloads the dealers around a given position in the background, then reports the position and the
 * loaded dealers to an optional Callback on the UI thread.
 */
package calbetia.vcms.experience.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.maps.GeoPoint;

import java.util.List;

import calbetia.vcms.experience.models.Dealer;
import calbetia.vcms.experience.services.DealersService;
import calbetia.vcms.experience.utils.MapHelper;

public class RefreshMapTask extends AsyncTask<Void, Void, Void> {

	private DealersService mService;
	private Callback mCallback;
	private GeoPoint mCurrentLocation;

	public interface Callback {
		void update(GeoPoint currentPosition, List<Dealer> dealers);
	}

	public RefreshMapTask(Context context, GeoPoint currentLocation, Callback callback) {
		mCurrentLocation = currentLocation;
		// The service takes decimal degrees, so the microdegree GeoPoint values are converted; for
		// example, 48858400 becomes 48.8584.
		double latitude = MapHelper.e6toDouble(currentLocation.getLatitudeE6());
		double longitude = MapHelper.e6toDouble(currentLocation.getLongitudeE6());
		mService = new DealersService(context, latitude, longitude);
		mCallback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		mService.initialize();
		return null;
	}

	@Override
	protected void onPostExecute(Void results) {
		// Items are read from the service only after initialize has finished in doInBackground.
		if (mCallback != null)
			mCallback.update(mCurrentLocation, mService.getItems());
		
		super.onPostExecute(results);
	}

}
