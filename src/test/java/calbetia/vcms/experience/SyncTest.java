package calbetia.vcms.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.dto.ServiceInfo;
import calbetia.vcms.experience.models.Blind;
import calbetia.vcms.experience.models.BlindDesign;
import calbetia.vcms.experience.models.DayLightVisualization;
import calbetia.vcms.experience.models.Inspiration;
import calbetia.vcms.experience.models.Room;
import calbetia.vcms.experience.models.RoomProduct;
import calbetia.vcms.experience.models.Window;
import calbetia.vcms.experience.services.ServiceManager;
import calbetia.vcms.experience.views.MainMenuActivity;
import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	@After
	public void resetServer() {
		if (ContentServer.current() != null)
			ContentServer.current().setRequiredVersion(null);
	}

	@Test
	public void firstStartStoresContentDownloadsFilesAndUnlocksMenu() {
		MainMenuActivity menu = AppRunner.startSynced().get();
		ExpApplication app = ExpApplication.getInstance();
		ServiceManager sm = app.getServiceManager();

		for (ServiceInfo si : sm.getServices()) {
			if (!si.getUrl().equals(""))
				assertNotNull(si.getKey(), app.getSqlHelper().getJson(si.getKey()));
		}

		List<String> files = new ArrayList<String>();
		for (Room room : app.getRepo().<Room>getModels(sm.getRoomInfo())) {
			files.add(room.getBackgroundDarkImage());
			for (RoomProduct rp : room.getProducts()) {
				files.add(rp.getRoomWithProductImage(true));
				files.add(rp.getRoomWithProductImage(false));
				files.add(rp.getAugmentationImage(true));
				files.add(rp.getAugmentationImage(false));
			}
		}
		for (Window window : app.getRepo().<Window>getModels(sm.getWindowInfo()))
			files.add(window.getImage());
		for (Inspiration inspiration : app.getRepo().<Inspiration>getModels(sm.getInspirationInfo()))
			files.add(inspiration.getImage());
		for (DayLightVisualization daylight : app.getRepo().<DayLightVisualization>getModels(sm.getDayLightVisualizationInfo())) {
			files.add(daylight.getImage());
			files.add(daylight.getVideoSourcePath());
		}
		for (Blind blind : app.getRepo().<Blind>getModels(sm.getBlindsInfo())) {
			for (BlindDesign design : blind.getDesigns())
				files.add(design.getImage());
		}
		assertEquals(4 * 4 + 2 + 4 + 3 + 2 + 6, files.size());
		for (String file : files)
			assertTrue(file, new File(file).length() > 0);

		assertTrue(menu.findViewById(R.id.btn_menu_blinds).isEnabled());
		assertTrue(menu.findViewById(R.id.btn_menu_inspiration).isEnabled());
		assertEquals(View.GONE, menu.findViewById(R.id.ll_progress).getVisibility());
		// The downloaded translation replaces the bundled "Find dealer".
		assertEquals("Find a dealer", ((Button) menu.findViewById(R.id.btn_menu_find_dealer)).getText().toString());
	}

	@Test
	public void startStopsWithADialogWhenAnUpdateIsRequiredOrStorageIsMissing() {
		AppRunner.prepareDevice();
		ContentServer.current().setRequiredVersion("2.0");
		ActivityController<MainMenuActivity> first = Robolectric.buildActivity(MainMenuActivity.class).setup();
		MainMenuActivity menu = first.get();
		AppRunner.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update required", shadowOf(dialog).getTitle().toString());
		assertEquals("This version of the app is no longer supported. Please install the new version.",
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertTrue(menu.isFinishing());
		first.pause().stop().destroy();
		shadowOf(menu.getApplication()).clearRegisteredReceivers();

		ContentServer.current().setRequiredVersion(null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		AppRunner.idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.no_memory_title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertTrue(menu.isFinishing());
		assertNull(shadowOf(menu.getApplication()).getNextStartedService());
	}

	@Test
	public void noNetworkShowsConnectionIssueAndRetrySyncs() {
		AppRunner.prepareDevice();
		ConnectivityManager cm = (ConnectivityManager) ExpApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		AppRunner.idle();
		AppRunner.runStartedServices();
		AppRunner.idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.no_internet_title), shadowOf(dialog).getTitle().toString());
		assertNull(ExpApplication.getInstance().getSqlHelper().getJson(ServiceManager.KEY_CAMPAIGNS));

		shadowOf(cm).setActiveNetworkInfo(network);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		AppRunner.waitForSync();
		assertNotNull(ExpApplication.getInstance().getSqlHelper().getJson(ServiceManager.KEY_CAMPAIGNS));
		assertEquals(View.GONE, menu.findViewById(R.id.ll_progress).getVisibility());
	}

	@Test
	public void changedDeviceLocaleClearsContentAndFilesAndSyncsItsLanguage() {
		ActivityController<MainMenuActivity> first = AppRunner.startSynced();
		first.pause().stop().destroy();
		ExpApplication app = ExpApplication.getInstance();
		// Android unregisters the receivers a destroyed activity leaked (the version receiver).
		shadowOf(app).clearRegisteredReceivers();
		File appFolder = new File(Environment.getExternalStorageDirectory() + ExpApplication.APP_FOLDER);
		assertTrue(appFolder.list().length > 0);
		RuntimeEnvironment.setQualifiers("da-rDK");
		Locale.setDefault(new Locale("da", "DK"));

		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		AppRunner.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.locale_changed), shadowOf(dialog).getMessage().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertNull(app.getSqlHelper().getJson(ServiceManager.KEY_CAMPAIGNS));
		assertFalse(appFolder.exists());
		assertFalse(menu.findViewById(R.id.btn_menu_blinds).isEnabled());

		AppRunner.waitForSync();
		assertNotNull(app.getSqlHelper().getJson(ServiceManager.KEY_CAMPAIGNS));
		assertTrue(menu.findViewById(R.id.btn_menu_blinds).isEnabled());
		assertEquals("Find forhandler", ((Button) menu.findViewById(R.id.btn_menu_find_dealer)).getText().toString());
		assertEquals("da-DK", app.getSharedPreferences(ExpApplication.PREFERENCES_NAME, Context.MODE_PRIVATE)
				.getString(ExpApplication.PREFERENCES_LOCALE, null));
	}
}
