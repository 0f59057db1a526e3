/*
 * Asks the server in the background whether this client build must be updated, then broadcasts the
 * answer app-wide. doInBackground builds the query from the constructor's host URL, the app locale
 * and the build version, and parses the JSON reply into a VersionInfoParcelable. onPostExecute
 * puts that result, or null, under EXTRA_TEXT of a CHECK_REQUIRED_VERSION intent.
 */
package calbetia.vcms.experience.tasks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.bugsense.trace.BugSenseHandler;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.models.VersionInfoParcelable;
import calbetia.vcms.experience.services.ServiceHelper;

public class CheckRequiredVersionTask extends
		AsyncTask<Void, Void, VersionInfoParcelable> {

	private String mHostUrl;

	/**
	 * Action that receivers register for to get the version check result.
	 */
	public static final String CHECK_REQUIRED_VERSION = "calbetia.vcms.experience.versionreceived";

	public CheckRequiredVersionTask(String hostUrl) {

		this.mHostUrl = hostUrl;
	}

	@Override
	protected VersionInfoParcelable doInBackground(Void... params) {
		try {
			String locale = ExpApplication.getInstance().getLocale();
			// Stays empty if the package lookup fails, and the request then still goes out with an
			// empty clientVersion.
			String buildVersion = "";
			try {
				buildVersion = ExpApplication.getInstance().getBuildVersion();
			} catch (PackageManager.NameNotFoundException e) {
				BugSenseHandler.log("CheckRequiredVersionTask", e);
			}

			String url = String
					.format(Locale.US,
							"%s/_vti_bin/RWV.Services/MobileApp.svc/IsUpdateRequired?language=%s&domainType=AndroidApp&clientVersion=%s",
							mHostUrl, locale, buildVersion);
			String result = ServiceHelper.getJsonAsString(url);
			if (result != null) {
				JSONObject json = new JSONObject(result);

				return new VersionInfoParcelable(json);
			}

		} catch (JSONException e) {
			BugSenseHandler.log("CheckRequiredVersionTask", e);
		}

		return null;
	}

	@Override
	protected void onPostExecute(VersionInfoParcelable data) {
		// Sent even when data is null, after no reply or a JSON error.
		Intent intent = new Intent(CHECK_REQUIRED_VERSION);
		intent.putExtra(Intent.EXTRA_TEXT, data);
		ExpApplication.getInstance().sendBroadcast(intent);
	}
}
