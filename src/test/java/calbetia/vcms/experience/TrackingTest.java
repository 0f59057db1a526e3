package calbetia.vcms.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.flurry.android.FlurryAgent;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import calbetia.vcms.experience.analytics.FlurryTrackingHandler;

/** Job 14: events reach the Flurry stand-in with the date keys added. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

	@Test
	public void eventsCarryDateKeysAndParams() {
		new FlurryTrackingHandler().logEvent("Share", "product", "101");
		int last = FlurryAgent.EVENTS.size() - 1;
		assertEquals("Share", FlurryAgent.EVENTS.get(last));
		Map<String, String> params = FlurryAgent.PARAMETERS.get(last);
		assertEquals("101", params.get("product"));
		assertTrue(params.keySet().containsAll(Arrays.asList("dayName", "day", "month", "hour")));
	}

	@Test(expected = IllegalArgumentException.class)
	public void oddParamsThrow() {
		new FlurryTrackingHandler().logEvent("Share", "product");
	}
}
