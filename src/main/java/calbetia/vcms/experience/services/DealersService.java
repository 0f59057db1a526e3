/*
 * Fetches dealers and installers near a position from a JSON search service and caches them until
 * the location changes. setLocation builds the request URL, reads both type codes and clears the
 * loaded flag, and getItems then runs initialize lazily. initialize keeps only records whose type
 * equals one of the two codes, and it sets the flag only when the whole parse succeeds, so a
 * failed load is retried on the next getItems.
 */
package calbetia.vcms.experience.services;

import android.content.Context;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.models.Dealer;

public class DealersService {

	private static final String URL_FORMAT = "http://contactpro.example/search-ws/%s/traders?latitude=%f&longitude=%f&perimeter=30&maxResults=1000";

	private boolean mIsInitialized;
	private String mUrl;
	private List<Dealer> mItems;

	/**
	 * setLocation overwrites both codes before any request, and the constructor calls it.
	 */
	private String mDealerType = "38";
	private String mInstallerType = "2";

	public DealersService(Context context, double lat, double lon) {
		mItems = new ArrayList<Dealer>();
		setLocation(context, lat, lon);
	}

	public List<Dealer> getItems() {
		if (!mIsInitialized)
			initialize();
		return mItems;
	}

	public void setLocation(Context context, double lat, double lon) {
		String country = Locale.getDefault().getCountry();

		mDealerType = getWorkerTypeNumber("DealerType", R.string.type_dealers);
		mInstallerType = getWorkerTypeNumber("InstallerType", R.string.type_installers);

		// Locale.US keeps a dot as the decimal mark, so country DE and latitude 48.5 give
		// /DE/traders?latitude=48.500000.
		mUrl = String.format(Locale.US, URL_FORMAT, country, lat, lon);
		mIsInitialized = false;
	}
	
	/**
	 * A missing or empty translation, or one that does not parse as an integer, falls back to the
	 * bundled resource; "12" is kept, "x1" is not.
	 */
	private String getWorkerTypeNumber(String externalKey, int internalKey) {
		String type = ExpApplication.getInstance().getTranslation(externalKey, internalKey);
		if (type == null || type.equals("")) {
			type = ExpApplication.getInstance().getResources().getString(internalKey);
		} else {
			try {
				Integer.parseInt(type);
			} catch (NumberFormatException ex) {
				BugSenseHandler.log("DealersService", ex);
				type = ExpApplication.getInstance().getResources().getString(internalKey);
				return type;
			}
		}
		
		return type;
	}

	public void initialize() {
		mItems.clear();

		try {
			String serviceResult = ServiceHelper.getJsonAsString(mUrl);
			JSONArray all = new JSONArray(serviceResult);
			for (int i = 0; i < all.length(); i++) {
				JSONObject current = all.getJSONObject(i);
				String dealerType = current.getString("type");
				// Records of any other type are skipped. The first Dealer argument is true for the
				// dealer code and false for the installer code.
				if (dealerType.equals(mDealerType) || dealerType.equals(mInstallerType)) {

					Dealer item = new Dealer(dealerType.equals(mDealerType), current.getDouble("latitude"),
							current.getDouble("longitude"), current.getString("email"), current.getString("phone"),
							current.getString("name1"), current.getString("website"), current.getDouble("distance"),
							current.getString("zip"), current.getString("street"), current.getString("city"),
							current.getString("fax"), current.getBoolean("showRoutePlanning"));
					mItems.add(item);
				}
			}

			mIsInitialized = true;
		} catch (Exception ex) {
			// A network, JSON or missing-field error leaves the flag false. getItems then returns
			// whatever was added before the error and loads again on its next call.
			BugSenseHandler.log("DealersService", ex);
		}
	}
}
