/*
 * Stand-in for the BugSense crash reporting service's client library, which no package
 * registry serves. It sends nothing: it writes what it is given to the log and keeps it.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BugSenseHandler {

	private static final String TAG = "BugSenseHandler";

	/** The exceptions logged since start, in order. */
	public static final List<Exception> LOGGED = new ArrayList<Exception>();

	public static void setup(Context context, String apiKey) {
		Log.i(TAG, "setup with key " + apiKey);
	}

	public static void log(String tag, Exception ex) {
		Log.e(TAG, tag, ex);
		synchronized (LOGGED) {
			LOGGED.add(ex);
		}
	}

	public static void log(String tag, Map<String, String> extraData, Exception ex) {
		log(tag + " " + extraData, ex);
	}
}
