/*
 * Exercises the dealer finder after a first sync: centring on the device's last fix or on a
 * geocoded address, switching between dealer and installer pins, address search suggestions, the
 * balloon that opens a dealer's details with their call, email and website intents, the retry
 * dialog when offline, and a search that outlives its screen. Geocoding is answered by
 * FedGeocoder, a shadow that returns only the addresses a test put in its map. Positions are
 * compared as "latE6,lonE6" strings, with expected degrees converted through MapHelper so both
 * sides round the same way. Pins are read as the titles of the DealerMapBalloonOverlay items.
 */
package calbetia.vcms.experience;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import calbetia.vcms.experience.customviews.AddressAutoCompleteView;
import calbetia.vcms.experience.customviews.DealerMapBalloonOverlay;
import calbetia.vcms.experience.utils.MapHelper;
import calbetia.vcms.experience.views.FindDealerActivity;
import calbetia.vcms.experience.views.MainMenuActivity;

/** Job 9: dealers and installers near the device or a searched address, on the map stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FindDealerTest.FedGeocoder.class)
public class FindDealerTest {

	/** The device's geocoder, answering the addresses the test gives it by name. */
	@Implements(Geocoder.class)
	public static class FedGeocoder {
		/**
		 * Static and never cleared by these tests; keyed by the exact text searched.
		 */
		static final Map<String, Address> ADDRESSES = new HashMap<String, Address>();

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			List<Address> result = new ArrayList<Address>();
			if (ADDRESSES.containsKey(name))
				result.add(ADDRESSES.get(name));
			return result;
		}
	}

	@Test
	public void dealersNearMe_installers_addressSearch_balloonToDealerAndBack() {
		MainMenuActivity menu = startWithFix();
		menu.findViewById(R.id.btn_menu_find_dealer).performClick();
		FindDealerActivity finder = AppRunner.startNextActivity(menu);
		MapView map = (MapView) finder.findViewById(R.id.map_dealer);
		// With the fix set by startWithFix, the map opens centred on it.
		assertEquals(e6(55.676, 12.568), center(map));
		assertEquals(Arrays.asList("Nordic Windows ApS", "City Glas"), pins(map));
		finder.findViewById(R.id.btn_installers).performClick();
		// The installers button swaps the pins for installers around the same point.
		assertEquals(Arrays.asList("Tag & Montage", "Vinduesmontøren"), pins(map));

		FedGeocoder.ADDRESSES.put("Algade 1", address("Algade 1, 4000 Roskilde", 55.64, 12.08));
		View decor = finder.getWindow().getDecorView();
		// The search control is found by its content description.
		AppRunner.find(decor, View.class, "Search").performClick();
		AppRunner.idle();
		AppRunner.find(decor, AddressAutoCompleteView.class, null).setText("Algade 1");
		AppRunner.idle();
		// The suggestions live in the list popup opened most recently.
		ListView suggestions = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
		TextView suggestion = (TextView) suggestions.getAdapter().getView(0, null, suggestions);
		// The suggestion text ends in a space, which the expected text keeps.
		assertEquals("Algade 1, 4000 Roskilde ", suggestion.getText().toString());
		suggestions.performItemClick(suggestion, 0, 0);
		AppRunner.idle();
		// Choosing the suggestion re-centres on the address and reloads the installers, the kind
		// shown at the time, around it.
		assertEquals(e6(55.64, 12.08), center(map));
		assertEquals(Arrays.asList("Vinduesmontøren"), pins(map));
		finder.findViewById(R.id.btn_dealers).performClick();
		assertEquals(Arrays.asList("Roskilde Vinduer"), pins(map));

		// Screen pixel of a point next to the dealer, as projected by the map.
		android.graphics.Point pin = map.getProjection().toPixels(new GeoPoint(55641500, 12080300), null);
		long now = SystemClock.uptimeMillis();
		// A down and an up with the same time make a tap, placed 10 px above the projected point.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pin.x, pin.y - 10, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pin.x, pin.y - 10, 0));
		AppRunner.idle();
		// The balloon is the map's first child.
		View balloon = map.getChildAt(0);
		assertEquals("Roskilde Vinduer", ((TextView) balloon.findViewById(R.id.balloon_title)).getText().toString());
		balloon.performClick();
		AppRunner.idle();
		assertEquals("Roskilde Vinduer", ((TextView) finder.findViewById(R.id.dealer_name)).getText().toString());
		// Opening the dealer centres on it at zoom 16.
		assertEquals(e6(55.6415, 12.0803), center(map));
		assertEquals(16, map.getZoomLevel());
		// click returns the intent each button started.
		assertEquals("tel:+45 46 00 00 01", click(finder, R.id.btn_call).getDataString());
		assertArrayEquals(new String[] { "salg@roskildevinduer.example" },
				click(finder, R.id.btn_email).getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("http://www.roskildevinduer.example", click(finder, R.id.btn_website).getDataString());

		// Back closes the dealer details, emptying their container and restoring the searched
		// centre at zoom 13.
		finder.onBackPressed();
		assertEquals(0, ((ViewGroup) finder.findViewById(R.id.dealerCommonInfo)).getChildCount());
		assertEquals(e6(55.64, 12.08), center(map));
		assertEquals(13, map.getZoomLevel());
	}

	@Test
	@Config(qualifiers = "da-rDK")
	public void fromWindowWithoutFix_mapOnCountry_emailCarriesWindowLink() {
		// Without a fix the map centres on the country, looked up by its name in the da-rDK
		// locale, so the test feeds that name.
		FedGeocoder.ADDRESSES.put("Danmark", address("Danmark", 55.676, 12.568));
		MainMenuActivity menu = AppRunner.startSynced().get();
		// A sun swipe opens the rooms screen, whose menu has the contact-dealer item.
		menu.handleSunSwipedEvent(null);
		Activity rooms = AppRunner.startNextActivity(menu);
		shadowOf(rooms).clickMenuItem(R.id.menu_item_contact_dealer);
		FindDealerActivity finder = AppRunner.startNextActivity(rooms);
		MapView map = (MapView) finder.findViewById(R.id.map_dealer);
		assertEquals(e6(55.676, 12.568), center(map));

		// Opens the first pin's details directly.
		finder.showDealerInfo(((DealerMapBalloonOverlay) map.getOverlays().get(0)).getItem(0));
		String link = click(finder, R.id.btn_email).getStringExtra(Intent.EXTRA_TEXT);
		// Under da-rDK the shared link starts with the share page URL and language=da-DK as its
		// first parameter.
		assertTrue(link, link.startsWith(finder.getString(R.string.share_page_url) + "?language=da-DK&"));
	}

	@Test
	public void offlineAsksToRetry_retryOnlineShowsDealers() {
		MainMenuActivity menu = startWithFix();
		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored later.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the finder shows the no-internet dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		menu.findViewById(R.id.btn_menu_find_dealer).performClick();
		FindDealerActivity finder = AppRunner.startNextActivity(menu);
		AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(finder.getString(R.string.no_internet_title), shadowOf(offline).getTitle().toString());
		// Retrying while still offline shows a new dialog rather than the old one again.
		offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(offline, again);

		shadowOf(cm).setActiveNetworkInfo(network);
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		// Back online, a retry loads the dealers around the fix.
		assertEquals(Arrays.asList("Nordic Windows ApS", "City Glas"), pins((MapView) finder.findViewById(R.id.map_dealer)));
	}

	@Test
	public void closedDuringSearch_searchEndsWithTheScreen() {
		MainMenuActivity menu = startWithFix();
		menu.findViewById(R.id.btn_menu_find_dealer).performClick();
		// The search is held back until the screen has been closed.
		final List<Runnable> held = new ArrayList<Runnable>();
		// Replaces AppRunner's executor: AsyncTasks are stored, not run, so the search cannot end
		// before the screen is gone.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				held.add(command);
			}
		});
		ActivityController<FindDealerActivity> controller = Robolectric.buildActivity(FindDealerActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		MapView map = (MapView) controller.get().findViewById(R.id.map_dealer);
		// The search runs behind a progress dialog.
		ProgressDialog searching = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(searching.isShowing());

		controller.pause().stop().destroy();
		// Destroying the screen dismisses that dialog.
		assertFalse(searching.isShowing());
		// The held search runs only now, after the screen is destroyed, and must leave the map
		// without pins.
		for (Runnable search : held)
			search.run();
		AppRunner.idle();
		assertEquals(new ArrayList<String>(), pins(map));
	}

	/** The app after its first sync, on a device whose last location fix is in Copenhagen. */
	private static MainMenuActivity startWithFix() {
		MainMenuActivity menu = AppRunner.startSynced().get();
		LocationManager lm = (LocationManager) menu.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(55.676);
		here.setLongitude(12.568);
		// The fix goes on the provider getBestProvider picks for empty criteria among all
		// providers, enabled or not (false).
		shadowOf(lm).setLastKnownLocation(lm.getBestProvider(new Criteria(), false), here);
		return menu;
	}

	private static String e6(double latitude, double longitude) {
		return MapHelper.doubleToE6(latitude) + "," + MapHelper.doubleToE6(longitude);
	}

	private static String center(MapView map) {
		return map.getMapCenter().getLatitudeE6() + "," + map.getMapCenter().getLongitudeE6();
	}

	private static Address address(String line, double latitude, double longitude) {
		Address address = new Address(Locale.US);
		address.setAddressLine(0, line);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		return address;
	}

	/** The titles of the dealer pins on the map. */
	private static List<String> pins(MapView map) {
		List<String> titles = new ArrayList<String>();
		for (Overlay overlay : map.getOverlays()) {
			// Overlays of other types are skipped.
			if (overlay instanceof DealerMapBalloonOverlay) {
				for (int i = 0; i < ((DealerMapBalloonOverlay) overlay).size(); i++)
					titles.add(((DealerMapBalloonOverlay) overlay).getItem(i).getTitle());
			}
		}
		return titles;
	}

	/** Clicks the button and returns the intent it started; the map screen then comes back. */
	private static Intent click(FindDealerActivity finder, int id) {
		finder.findViewById(id).performClick();
		Intent intent = shadowOf(finder).getNextStartedActivity();
		// Pauses and resumes the finder, as leaving for the started app and coming back would.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(finder);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(finder);
		return intent;
	}
}
