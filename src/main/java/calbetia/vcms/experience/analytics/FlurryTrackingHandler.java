/*
 * Sends analytics events through FlurryAgent. Sessions start and end with a context. Every event
 * gets the current weekday, day, month and hour, plus any key-value pairs the caller passes. The
 * shorter overloads pass into the timed one as untimed events.
 */
package calbetia.vcms.experience.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FlurryTrackingHandler implements TrackingHandler {

	@Override
	public void startSession(Context context) {
		FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void stopSession(Context context) {
		FlurryAgent.onEndSession(context);
	}

	@Override
	public void logEvent(String eventName) {
		// The cast picks the varargs overload with a null array, so the event carries only the
		// date entries.
		logEvent(eventName, (String[]) null);
	}

	@Override
	public void logEvent(String eventName, boolean timed, String... params) {
		Map<String, String> data = new HashMap<String, String>();

		Date date = new Date();

		// These patterns use the default locale, so names such as the month follow the device
		// language. "H" gives 0 to 23 with no leading zero, for example 9 or 14.
		data.put("dayName", new SimpleDateFormat("EEEE").format(date));
		data.put("day", new SimpleDateFormat("dd").format(date));
		data.put("month", new SimpleDateFormat("MMMM").format(date));
		data.put("hour", new SimpleDateFormat("H").format(date));

		if (params != null) {
			// Params must come in key, value order. For example, {"screen", "home"} adds
			// screen=home. A caller key such as "day" replaces the date entry, because it is put
			// later.
			if (params.length % 2 != 0) {
				throw new IllegalArgumentException("params is not even");
			}

			for (int i = 0; i < params.length; i = i + 2) {
				data.put(params[i], params[i + 1]);
			}
		}

		FlurryAgent.logEvent(eventName, data, timed);
	}

	@Override
	public void logEvent(String eventName, String... params) {
		logEvent(eventName, false, params);
	}
}
