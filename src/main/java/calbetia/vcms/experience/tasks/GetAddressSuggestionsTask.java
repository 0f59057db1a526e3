/*
 * Turns a typed place name into up to five address suggestions off the UI thread, then hands them
 * to an optional Callback on the UI thread. Geocoding uses the device's default locale, fixed when
 * the task is built.
 */
package calbetia.vcms.experience.tasks;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetAddressSuggestionsTask extends
		AsyncTask<String, Void, List<Address>> {

	private Geocoder mGeocoder;
	private Callback mCallback;
	private static final int MAX_RESULTS = 5;

	public interface Callback {
		void update(List<Address> options);
	}

	public GetAddressSuggestionsTask(Context context, Callback callback) {
		mGeocoder = new Geocoder(context, Locale.getDefault());
		mCallback = callback;
	}

	@Override
	protected List<Address> doInBackground(String... params) {
		List<Address> options = new ArrayList<Address>();
		// Missing, null or empty input returns an empty list without calling the geocoder.
		if (params.length == 0 || params[0] == null || params[0].length() == 0) {
			return options;
		}
		try {
			options = mGeocoder.getFromLocationName(params[0], MAX_RESULTS);
		} catch (IOException e) {
			BugSenseHandler.log("GetAddressSuggestionsTask", e);
			Log.e("GetAddressSuggestionsTask", e.toString());
		}

		return options;
	}

	@Override
	protected void onPostExecute(List<Address> result) {
		if (mCallback != null) {
			mCallback.update(result);
		}

		super.onPostExecute(result);
	}
}
