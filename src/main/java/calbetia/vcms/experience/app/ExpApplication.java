package calbetia.vcms.experience.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.analytics.FlurryTrackingHandler;
import calbetia.vcms.experience.analytics.TrackingHandler;
import calbetia.vcms.experience.data.MyGalleryBlindRepository;
import calbetia.vcms.experience.data.MyGalleryPhotoRepository;
import calbetia.vcms.experience.data.SqlJsonHelper;
import calbetia.vcms.experience.data.SqlJsonRepository;
import calbetia.vcms.experience.models.Statistics;
import calbetia.vcms.experience.models.SyncProgressModel;
import calbetia.vcms.experience.services.ServiceManager;
import calbetia.vcms.experience.services.SyncService;
import calbetia.vcms.experience.services.TranslationManager;
import calbetia.vcms.experience.utils.FileUtils;

/**
 * 
 * The main application containing globally accessible components.
 * 
 */
public class ExpApplication extends Application {

	/**
	 * Relative to external storage root; callers prepend
	 * Environment.getExternalStorageDirectory().
	 */
	public static final String APP_FOLDER = "/Android/data/calbetia.vcms.experience";

	public static final String PREFERENCES_NAME = "CALBETIA_EXPERIENCE";

	public static final String PREFERENCES_LOCALE = "locale";

	private static final String FORMAT_LOCALE = "%s-%s";

	/**
	 * Set only in onCreate, so getInstance returns null before the application is created.
	 */
	private static ExpApplication mInstance;

	private SqlJsonRepository mRepository;

	private SqlJsonHelper mSqlHelper;

	private MyGalleryPhotoRepository mMyPhotoRepository;

	private MyGalleryBlindRepository mMyBlindRepository;

	private ServiceManager mServiceManager;

	private TranslationManager mTranslationManager;

	private TrackingHandler mTrackingHandler = new FlurryTrackingHandler();

	private SyncProgressModel mSyncState;

	private boolean mIsStartActivityLocked;

	private List<Statistics> mStatistics;

	/**
	 * Guards only additions to mStatistics; reading and clearing are not done under this lock.
	 */
	private Object mSyncObject = new Object();

	public static ExpApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so components built below can already reach the instance.
		mInstance = this;

		mSqlHelper = new SqlJsonHelper(this);
		mRepository = new SqlJsonRepository(mSqlHelper);
		mMyPhotoRepository = new MyGalleryPhotoRepository();
		mMyBlindRepository = new MyGalleryBlindRepository();
		mServiceManager = new ServiceManager();
		mTranslationManager = new TranslationManager(this);
		// Runs before anything asks for translations, so an external translation source is used
		// from the start.
		mTranslationManager.tryUsingExternal();
		// Built from the repository, so it must come after mRepository.
		mSyncState = new SyncProgressModel(mRepository);
		mStatistics = new ArrayList<Statistics>();
	}

	public TrackingHandler getTracker() {
		return mTrackingHandler;
	}

	/**
	 * Gets the SQLite to Json repo.
	 * 
	 * @return The repo.
	 */
	public SqlJsonRepository getRepo() {
		return mRepository;
	}

	/**
	 * Gets the MyGalley Photo repository.
	 * 
	 * @return The repository.
	 */
	public MyGalleryPhotoRepository getMyGalleryPhotoRepo() {
		return mMyPhotoRepository;
	}

	/**
	 * Gets the MyGallery Blind repository.
	 * 
	 * @return The repository.
	 */
	public MyGalleryBlindRepository getMyGalleryBlindRepo() {
		return mMyBlindRepository;
	}

	/**
	 * Gets the service manager.
	 * 
	 * @return The mServiceManager.
	 */
	public ServiceManager getServiceManager() {
		return mServiceManager;
	}

	/**
	 * Gets a translation for a specified key or an alternative string id if
	 * translation not found.
	 * 
	 * @param key The key.
	 * @param alternative The string id.
	 * @return The translation or if not found the alternative.
	 */
	public String getTranslation(String key, int alternative) {
		return mTranslationManager.getTranslation(key, alternative);
	}

	/**
	 * Gets the translation manager.
	 * 
	 * @return The translation manager.
	 */
	public TranslationManager getTranslationManager() {
		return mTranslationManager;
	}

	/**
	 * Gets the SQLite Sql Helper.
	 * 
	 * @return The Sql Helper.
	 */
	public SqlJsonHelper getSqlHelper() {
		return mSqlHelper;
	}

	/**
	 * Gets the synchronization state model
	 * 
	 * @return Synch state model
	 */
	public SyncProgressModel getSyncState() {
		return mSyncState;
	}

	/**
	 * Gets the locale language and country
	 * 
	 * @return locale language and country
	 */
	public String getLocale() {
		Locale locale = Locale.getDefault();
		// Locale.US keeps the format independent of the device locale; the result looks like
		// en-US. Worked out on every call, so a later locale change is picked up.
		return String.format(Locale.US, FORMAT_LOCALE, locale.getLanguage(), locale.getCountry());
	}

	/**
	 * Clears application data.
	 */
	public void clearAppData() {
		// Clear data / files.
		deleteDatabase("CALBETIAExperience");
		// The app folder goes with everything in it.
		FileUtils.deleteFile(Environment.getExternalStorageDirectory() + ExpApplication.APP_FOLDER);

		// Init repo, so it contains nothing
		mRepository = new SqlJsonRepository(mSqlHelper);
		mSyncState = new SyncProgressModel(mRepository);
	}

	/**
	 * Stops synchronization SyncService.
	 */
	public void stopSyncService() {
		stopService(new Intent(this, SyncService.class));
	}

	/**
	 * Starts the sync service given a host url.
	 * 
	 * @param url The url.
	 */
	public void startSyncService(final Activity activity, String url) {

		// Clear statistics
		clearStatistics();
		// Get available storage memory, which only mounted storage has
		double availableMb = 0;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Cast to double before multiplying so the block count times block size does not
			// overflow int on large storage. 1048576 bytes is 1 MB.
			availableMb = (stat.getAvailableBlocks() * (double) stat.getBlockSize()) / 1048576;
		}

		// Sync needs mounted external storage with more than 200 MB free; otherwise the dialog
		// finishes the calling activity.
		if (availableMb <= 200) {
			AlertDialog dialog = new AlertDialog.Builder(activity).create();
			// Not cancelable, so the only way out is OK, which also finishes the activity.
			dialog.setCancelable(false);
			dialog.setTitle(getTranslation("NotEnoughStorageMemoryTitle", R.string.no_memory_title));
			dialog.setMessage(getTranslation("NotEnoughStorageMemoryBody", R.string.no_memory_body));
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					activity.finish();
				}
			});
			dialog.show();
		} else {
			// Configure sync intent with url to host.
			Intent syncService = new Intent(this, SyncService.class);
			// SyncService reads the host from this extra.
			syncService.putExtra("HOST_URL", url);
			startService(syncService);
		}
	}

	/**
	 * Lock start activity.
	 */
	public void lockActivityStart() {
		mIsStartActivityLocked = true;
	}

	/**
	 * Unlock start activity.
	 */
	public void unlockActivityStart() {
		mIsStartActivityLocked = false;
	}

	/**
	 * Gets whether starting activities is locked.
	 * 
	 * @return True if locked else false.
	 */
	public boolean isStartActivityLocked() {
		return mIsStartActivityLocked;
	}

	/**
	 * Gets all the application statistics.
	 * 
	 * @return Application statistics.
	 */
	public List<Statistics> getStatistics() {
		return mStatistics;
	}

	/**
	 * Adds statistics.
	 * 
	 * @param title The title.
	 * @param description The description.
	 * @param value The value.
	 */
	public void addStatistics(String title, String description, String value) {
		synchronized (mSyncObject) {
			mStatistics.add(new Statistics(title, description, value));
		}
	}

	/**
	 * Adds statistics.
	 * 
	 * @param title The title.
	 * @param description The description.
	 * @param ms The value which will be presented in mm:ss (total ms).
	 */
	public void addStatistics(String title, String description, long ms) {
		// Whole minutes and leftover seconds; 125500 ms gives 2:5 (125500 ms). Seconds are not
		// zero-padded.
		long minutes = TimeUnit.MILLISECONDS.toSeconds(ms) / 60;
		long seconds = TimeUnit.MILLISECONDS.toSeconds(ms) - (minutes * 60);
		String value = String.format("%d:%d (%d ms)", minutes, seconds, ms);
		addStatistics(title, description, value);
	}

	/**
	 * Clears the statistics.
	 */
	public void clearStatistics() {
		// Not under mSyncObject, so clearing can race with addStatistics.
		mStatistics.clear();
	}

	/**
	 * Gets the build version.
	 * 
	 * @return The version name.
	 */
	public String getBuildVersion() throws PackageManager.NameNotFoundException {
		PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		return pInfo.versionName;
	}
}
