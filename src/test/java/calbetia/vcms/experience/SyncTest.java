package calbetia.vcms.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
import calbetia.vcms.experience.dto.DownloadInfo;
import calbetia.vcms.experience.dto.ServiceInfo;
import calbetia.vcms.experience.models.Blind;
import calbetia.vcms.experience.models.BlindDesign;
import calbetia.vcms.experience.models.DayLightVisualization;
import calbetia.vcms.experience.models.Inspiration;
import calbetia.vcms.experience.models.Room;
import calbetia.vcms.experience.models.RoomProduct;
import calbetia.vcms.experience.models.Window;
import calbetia.vcms.experience.services.DownloadManager;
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

	/** Starts the app on the prepared device and runs its first sync, which ends with the Connection issue dialog. */
	private static MainMenuActivity startUntilConnectionIssue() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		AppRunner.idle();
		AppRunner.runStartedServices();
		AppRunner.idle();
		assertEquals(menu.getString(R.string.no_internet_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		return menu;
	}

	@Test
	public void noNetworkShowsConnectionIssueAndRetrySyncs() {
		AppRunner.prepareDevice();
		ConnectivityManager cm = (ConnectivityManager) ExpApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MainMenuActivity menu = startUntilConnectionIssue();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(ExpApplication.getInstance().getSqlHelper().getJson(ServiceManager.KEY_CAMPAIGNS));

		shadowOf(cm).setActiveNetworkInfo(network);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		AppRunner.waitForSync();
		assertNotNull(ExpApplication.getInstance().getSqlHelper().getJson(ServiceManager.KEY_CAMPAIGNS));
		assertEquals(View.GONE, menu.findViewById(R.id.ll_progress).getVisibility());
	}

	@Test
	public void failedDownloadShowsConnectionIssueAndRetryDownloadsTheFiles() throws Exception {
		AppRunner.prepareDevice();
		// A file where the windows folder goes, so no window image can be written.
		File windowsFolder = new File(ServiceManager.getFolderFromKey(ServiceManager.KEY_WINDOWS));
		windowsFolder.getParentFile().mkdirs();
		assertTrue(windowsFolder.createNewFile());
		MainMenuActivity menu = startUntilConnectionIssue();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ExpApplication app = ExpApplication.getInstance();
		assertNull(app.getSqlHelper().getJson(ServiceManager.KEY_WINDOWS));

		assertTrue(windowsFolder.delete());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		AppRunner.runStartedServices();
		AppRunner.waitForSync();
		List<Window> windows = app.getRepo().getModels(app.getServiceManager().getWindowInfo());
		assertEquals(4, windows.size());
		for (Window window : windows)
			assertTrue(window.getImage(), new File(window.getImage()).length() > 0);
	}

	@Test
	public void brokenDownloadKeepsThePreviousFileAndFails() throws Exception {
		// A server that sends the start of the file and then closes the connection.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Socket socket = server.accept();
					InputStream request = socket.getInputStream();
					while (request.read() != '\n' || request.read() != '\r') {
					}
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nbroke".getBytes("UTF-8"));
					socket.close();
					server.close();
				} catch (Exception ex) {
					throw new AssertionError(ex);
				}
			}
		}).start();
		File folder = RuntimeEnvironment.getApplication().getCacheDir();
		File file = new File(folder, "window.png");
		OutputStream out = new FileOutputStream(file);
		out.write("whole".getBytes("UTF-8"));
		out.close();

		try {
			DownloadManager.download(new DownloadInfo("http://127.0.0.1:" + server.getLocalPort() + "/window.png", folder.getPath(), "window.png", 0));
			fail("the broken download was not reported");
		} catch (RuntimeException expected) {
		}
		byte[] kept = new byte[16];
		InputStream in = new FileInputStream(file);
		assertEquals("whole", new String(kept, 0, in.read(kept), "UTF-8"));
		in.close();
	}

	@Test
	public void changedDeviceLocaleClearsContentAndFilesAndSyncsItsLanguage() {
		ActivityController<MainMenuActivity> first = AppRunner.startSynced();
		first.pause().stop().destroy();
		ExpApplication app = ExpApplication.getInstance();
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
