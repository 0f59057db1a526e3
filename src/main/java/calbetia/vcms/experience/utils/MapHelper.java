/*
 * Finds a rough current position and converts between decimal degrees and the microdegree integers
 * GeoPoint uses. getLocation tries the last fix of the best provider first, then falls back to
 * geocoding the default locale's country name. It returns null if both give nothing.
 */
package calbetia.vcms.experience.utils;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapHelper {
	public static GeoPoint getLocation(Context context) {
		GeoPoint result = null;
		Location location = getLocationFromProvider(context);
		if (location != null) {
			result = new GeoPoint(doubleToE6(location.getLatitude()),
					doubleToE6(location.getLongitude()));
		} else {
			result = getLocationFromCountryCode(context);
		}

		return result;
	}

	private static Location getLocationFromProvider(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		// An empty Criteria with enabledOnly false can pick a provider that is switched off, so
		// the last fix may be old or null.
		String provider = lm.getBestProvider(criteria, false);
		return lm.getLastKnownLocation(provider);
	}

	private static GeoPoint getLocationFromCountryCode(Context context) {
		GeoPoint result = null;

		Geocoder myGeocoder = new Geocoder(context);

		String myCountryName = Locale.getDefault().getDisplayCountry();

		List<Address> addresses;
		try {
			addresses = myGeocoder.getFromLocationName(myCountryName, 1);
		} catch (IOException e) {
			BugSenseHandler.log("MapHelper", e);
			return result;
		}

		// Only the first match becomes the point; no match leaves null.
		if (addresses.size() > 0) {
			Address address = addresses.get(0);
			result = new GeoPoint(doubleToE6(address.getLatitude()),
					doubleToE6(address.getLongitude()));
		}

		return result;
	}

	public static CharSequence addressToString(Address address) {
		StringBuilder addressString = new StringBuilder();

		// getMaxAddressLineIndex() is the index of the last line, -1 if none
		int maxLineIndex = address.getMaxAddressLineIndex();
		if (maxLineIndex != -1) {
			for (int i = 0; i <= maxLineIndex; i++) {
				addressString.append(address.getAddressLine(i));
				// Each line, the last one included, is followed by a space; for example, lines A
				// and B give "A B ".
				addressString.append(' ');
			}
		}

		return addressString;
	}

	public static int doubleToE6(double latOrLong) {
		// Truncates toward zero; for example, 12.3456789 becomes 12345678.
		return (int) (latOrLong * 1e6);
	}

	public static double e6toDouble(int latOrLongE6) {
		return (double) latOrLongE6 / 1e6;
	}
}
