/*
 * Stand-in for the Flurry analytics service's client library, which no package registry
 * serves. It sends nothing: it writes each event to the log and keeps it.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	/** The event names logged since start, in order. */
	public static final List<String> EVENTS = new ArrayList<String>();

	/** The parameters of each logged event, in the same order. */
	public static final List<Map<String, String>> PARAMETERS = new ArrayList<Map<String, String>>();

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session started");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session ended");
	}

	public static synchronized void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
		Log.i(TAG, eventName + " " + parameters + (timed ? " (timed)" : ""));
		EVENTS.add(eventName);
		PARAMETERS.add(parameters);
	}
}
