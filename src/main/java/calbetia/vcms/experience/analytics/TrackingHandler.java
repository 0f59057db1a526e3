/*
 * Contract for analytics: sessions tied to a context, and named events with optional key-value
 * string pairs, which may be timed.
 */
package calbetia.vcms.experience.analytics;

import android.content.Context;

public interface TrackingHandler {
	public void startSession(Context context);

	public void stopSession(Context context);

	public void logEvent(String name);

	public void logEvent(String name, boolean timed, String... keysAndValues);

	public void logEvent(String name, String... keysAndValues);
}
