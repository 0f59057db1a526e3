package calbetia.vcms.experience;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.views.MainMenuActivity;
import contentserver.ContentServer;

/**
 * Starts the app as Android would, in Robolectric, against the content stand-in: the device gets
 * mounted external storage, and the services and activities the app asks for are started.
 */
public class AppRunner {

	/**
	 * Cap for each wait in idle and waitForSync.
	 */
	private static final long TIMEOUT_MS = 60000;

	/**
	 * Started once and kept for the whole test JVM, shared by all tests.
	 */
	private static ContentServer sServer;

	/** AsyncTasks submitted and not yet ended; they run one after another, as AsyncTask.execute does. */
	private static final AtomicInteger sRunning = new AtomicInteger();

	/**
	 * One thread keeps AsyncTasks in submission order. It is a daemon so a stuck task cannot keep
	 * the JVM alive.
	 */
	private static final ExecutorService sSerial = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncTask");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Launches MainMenuActivity, runs the services it starts and returns once the first sync has
	 * finished.
	 */
	public static ActivityController<MainMenuActivity> startSynced() {
		prepareDevice();
		// setup runs create, start and resume, which ask for the sync service; waitForSync then
		// runs it.
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		waitForSync();
		return controller;
	}

	/**
	 * Builds and starts the next activity that from started, with its intent.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNextActivity(Activity from) {
		// Taking the intent removes it, so each start is handled once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Intents without a component, such as dial or e-mail, start no activity of the app.
		if (intent == null || intent.getComponent() == null)
			throw new AssertionError("no activity of the app was started, intent: " + intent);
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException ex) {
			throw new AssertionError(ex);
		}
	}

	/**
	 * Waits until no AsyncTask is running and the main looper has nothing left to do.
	 */
	public static void idle() {
		// Installed again each time, so an executor a test set for itself holds only until its
		// next idle.
		trackAsyncTasks();
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// Both must hold in the same pass: a finished task posts to the main looper, and
			// looper work can start new tasks.
			if (sRunning.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("background work did not end in time");
			sleep(10);
		}
	}

	/**
	 * Mounted external storage with plenty of free space, the content stand-in running, and
	 * AsyncTasks tracked so idle can wait for them.
	 */
	static void prepareDevice() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1,000,000 blocks with 900,000 free and available, so free-space checks in the app pass.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
		synchronized (AppRunner.class) {
			if (sServer == null) {
				try {
					sServer = ContentServer.start();
				} catch (Exception ex) {
					throw new AssertionError(ex);
				}
			}
			// Sends every plain HTTP request of HttpURLConnection, whatever the host, to the local
			// content server.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
		}
		trackAsyncTasks();
	}

	/**
	 * Starts the services the app asked for, as Android would.
	 */
	@SuppressWarnings("unchecked")
	static void runStartedServices() {
		Intent intent;
		// Loops until the queue is empty, because a service may start others. Each service gets
		// flags 0 and startId 1.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException ex) {
				throw new AssertionError(ex);
			}
		}
	}

	/**
	 * Runs started services and idles until the sync state says finished.
	 */
	static void waitForSync() {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		// Services are run on every pass, since the app may ask for the sync only after work done
		// while idling.
		while (!ExpApplication.getInstance().getSyncState().isFinished()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the sync did not finish in time");
			runStartedServices();
			idle();
			sleep(10);
		}
		// Handles what was posted after the state turned finished.
		idle();
	}

	private static void trackAsyncTasks() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(final Runnable command) {
				// Counted before queueing, so idle never sees zero while a task waits.
				sRunning.incrementAndGet();
				sSerial.execute(new Runnable() {
					@Override
					public void run() {
						try {
							command.run();
						} finally {
							// In finally, so a throwing task still counts as ended and idle does
							// not wait out the timeout.
							sRunning.decrementAndGet();
						}
					}
				});
			}
		});
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ex) {
			throw new AssertionError(ex);
		}
	}

	/** The first view of the class (with the content description, if not null) under root. */
	static <T extends View> T find(View root, Class<T> cls, String description) {
		// A view without a content description compares as the string "null".
		if (cls.isInstance(root) && (description == null || description.equals(String.valueOf(root.getContentDescription()))))
			return cls.cast(root);
		// Depth-first: a parent that matches wins over its children.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), cls, description);
			if (found != null)
				return found;
		}
		return null;
	}
}
