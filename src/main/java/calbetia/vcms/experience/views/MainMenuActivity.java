/*
 * Drives the app's main menu screen from launch until the first content download finishes.
 * Start-up runs in a fixed chain: onCreate builds the views and stores the host URL in the launch
 * intent, a background version check reports back through a broadcast, and only when no update is
 * required does the locale check start the sync service. While the first load runs, progress
 * broadcasts go to handleProgressUpdated and then updateUI. updateUI unlocks the swipe text, the
 * info icon, translations and the inspiration and blinds buttons step by step, reading the shared
 * sync state held by the application object.
 */
package calbetia.vcms.experience.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;

import java.util.EventObject;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.customviews.CampaignView;
import calbetia.vcms.experience.customviews.InstructionDialog;
import calbetia.vcms.experience.dto.ServiceUpdateProgress;
import calbetia.vcms.experience.models.SyncProgressModel;
import calbetia.vcms.experience.models.VersionInfoParcelable;
import calbetia.vcms.experience.sun.SunSwipedEventListener;
import calbetia.vcms.experience.sun.SunView;
import calbetia.vcms.experience.tasks.CheckRequiredVersionTask;

public class MainMenuActivity extends ExpActivity implements SunSwipedEventListener {

    /**
     * True only while mIntentReceiver is registered, so onPause never unregisters a receiver that
     * was not registered; unregisterReceiver throws IllegalArgumentException in that case.
     */
    private boolean mReceiversRegistered = false;
    /**
     * Set while the no-internet dialog is open, so repeated error broadcasts do not stack more
     * dialogs; each of the dialog's buttons clears it.
     */
    private boolean mShowingDialog = false;
    /**
     * Created with the activity on the main thread and passed to registerReceiver, so both
     * receivers run their onReceive on that thread and may touch views.
     */
    private final Handler mHandler = new Handler();
    private CampaignView mCampaign;

    /**
     * Key of the intent extra that carries the host URL to the version task and to every
     * startSyncService call.
     */
    private static final String HOST_URL_KEY = "HOST_URL_KEY";

    /**
     * Per-button download state used by updateInspirationUI and updateBlindsUI: DISABLED until
     * progress is seen, PROGRESS while an inline bar shows, ENABLED once the content can be used.
     */
    public enum BUTTON_SYNC_STATE {
        DISABLED,
        PROGRESS,
        ENABLED
    }
    private TextView mBuildVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this runs before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // Choose environment
        chooseEnvironment();
        
        BugSenseHandler.setup(this, "YOUR_BUGSENSE_API_KEY");

        // hide the action bar
        getSupportActionBar().hide();

        // initControls must run first, because every later setup call uses the views it looks up.
        initControls();
        setupSun();
        setupCloud();
        setTranslations();
        setupMainMenu();
        setInspireTextLayout();
        // On a first load this disables the content buttons and hides the swipe text and info icon
        // until sync progress allows them.
        handleFirstTimeLoad();

        // Start time for the elapsed-millisecond figures in the debug logs.
        mStarted = System.currentTimeMillis();
    }

    private void handleCampaign() {
        if (getExpApp().getSyncState().canShowCampaigns())
            mCampaign.show(this);
    }

   /**
    * Reached only after the version check, so the sync service never starts before it. A null
    * stored locale means the first run: store the locale and start syncing. A changed locale
    * discards downloaded content after the user confirms. An unchanged locale just resumes syncing
    * and may show the campaign.
    */
   private void handleLocaleChanged() {
        SharedPreferences settings = getSharedPreferences("CALBETIA_EXPERIENCE", MODE_PRIVATE);
        String oldLocale = settings.getString("locale", null);

        if (oldLocale == null) {
            updateLocale(settings);
            getExpApp().startSyncService(this, getIntent().getStringExtra(HOST_URL_KEY));
        } else if(!oldLocale.equals(getExpApp().getLocale())) {
            getExpApp().getTracker().logEvent("Region changed");
            updateLocale(settings);
            // The dialog cannot be cancelled, so the only way forward is OK, which wipes and
            // reloads the content for the new region.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCancelable(false);
            alertDialog.setMessage(getExpApp().getTranslation("LocaleChanged", R.string.locale_changed));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    resetApplicationContent();
                }
            });
            alertDialog.show();
        } else {
            getExpApp().startSyncService(this, getIntent().getStringExtra(HOST_URL_KEY));
            handleCampaign();
        }
    }

    /**
     * Clears instruction settings and app data, then restarts the download. It subscribes to
     * progress before starting the service so early broadcasts are not missed. It resets
     * mIsAllLoaded so updateUI runs again, and handleFirstTimeLoad re-disables the controls if the
     * sync state now reports a first load.
     */
    private void resetApplicationContent() {
        InstructionDialog.removeSettings(this);
        getExpApp().clearAppData();
        subscribeToUpdateProgress(true);

        // Make all button disabled
        mIsAllLoaded = false;
        handleFirstTimeLoad();

        getExpApp().startSyncService(this, getIntent().getStringExtra(HOST_URL_KEY));
    }

    private void showInstructionDialog() {
        InstructionDialog dialog = new InstructionDialog(this, InstructionDialog.PREFERENCES_INSTRUCTION_TYPE.MAIN);
        dialog.show();
    }

    /**
     * commit writes synchronously, so the new locale is stored before the sync starts or the
     * content reset runs.
     */
    private void updateLocale(SharedPreferences settings) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("locale", getExpApp().getLocale());
        editor.commit();
    }

    private void initControls() {
        mAppInfo = findViewById(R.id.img_info);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_main);
        mProgressLayout = findViewById(R.id.ll_progress);
        mTxtPercent = (TextView) findViewById(R.id.txt_main_progress_header);
        mBtnFindDealer = (Button) findViewById(R.id.btn_menu_find_dealer);
        mBtnInspiration = (Button) findViewById(R.id.btn_menu_inspiration);
        mInspirationProgress = (ProgressBar) findViewById(R.id.progress_inspiration);
        mBtnBlinds = (Button) findViewById(R.id.btn_menu_blinds);
        mBlindsProgress = (ProgressBar) findViewById(R.id.progress_blinds);
        mBtnMyGallery = (Button) findViewById(R.id.btn_menu_gallery);
        mSunView = (SunView) findViewById(R.id.sun);
        mTxtSwipe = (TextView) findViewById(R.id.txt_swipe);
        mCampaign = (CampaignView) findViewById(R.id.campaign);
        mBuildVersion = (TextView) findViewById(R.id.build_version);
        
        // getBuildVersion can throw NameNotFoundException. The label then keeps its layout text
        // and the error is only logged.
        try {
            mBuildVersion.setText("v." + ExpApplication.getInstance().getBuildVersion());
        } catch (PackageManager.NameNotFoundException ex) {
            BugSenseHandler.log("MainMenuActivity", ex);
        }
        TextView txtFooter = (TextView) findViewById(R.id.txt_main_progress_footer);
        txtFooter.setText(getExpApp().getTranslation("DownloadFooter", R.string.main_download_footer));
    }

    private void setupMainMenu() {
        mAppInfo.setOnClickListener(mAppInfoClickListener);
        mBtnFindDealer.setOnClickListener(mDealerClickListener);
        mBtnInspiration.setOnClickListener(mInspirationClickListener);
        mBtnBlinds.setOnClickListener(mBlindsClickListener);
        mBtnMyGallery.setOnClickListener(mMyGalleryClickListener);
    }

    private void setupCloud() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.cloud);
        View imgCloud = findViewById(R.id.img_cloud);
        imgCloud.startAnimation(anim);
    }

    /**
     * Drawing the SurfaceView on top with a transparent pixel format lets the background layers
     * behind it show through. Registering this activity as listener routes swipes to
     * handleSunSwipedEvent.
     */
    private void setupSun() {
        // Make SurfaceView transparent, to see the different background layers
        mSunView.setZOrderOnTop(true);
        mSunView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        mSunView.addEventListener(this);
    }

    private void setInspireTextLayout() {
        // Position the swipe text at the sun's center once the layout is known
        mTxtSwipe.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener is never removed, so this flag stops repositioning after the first
                // change. If the margins already match, the flag stays false and the check repeats
                // on every layout pass.
                if (!mIsSwipeLayoutInitialized)
                {
                    // Half the text height is subtracted so the text is centred vertically on the
                    // sun's centre. Example: a text height of 40 and a sun centre top of 300 give
                    // a top margin of 280. The left margin is the sun centre x, so the text starts
                    // there.
                    int center = mTxtSwipe.getHeight() / 2;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTxtSwipe.getLayoutParams();
                    int left = mSunView.getCenterLeft();
                    int top = mSunView.getCenterTop() - center;

                    // Only changes the layout params when the margins differ, so it does not
                    // trigger a relayout that would call this listener again for nothing.
                    if((left != lp.leftMargin) || (top != lp.topMargin)) {
                        lp.setMargins(left, top,
                                lp.rightMargin, lp.bottomMargin);
                        mTxtSwipe.setLayoutParams(lp);
                        mTxtSwipe.requestLayout();
                        mIsSwipeLayoutInitialized = true;
                    }
                }
            }
        });
    }

    /**
     * Called again after external translations become usable and when sync finishes, so the labels
     * pick up downloaded text in place of the bundled string resources.
     */
    private void setTranslations() {
        mBtnFindDealer.setText(getExpApp().getTranslation("FindDealer", R.string.menu_find_dealer));
        mBtnBlinds.setText(getExpApp().getTranslation("Blinds", R.string.menu_blinds));
        mBtnInspiration.setText(getExpApp().getTranslation("Inspiration", R.string.menu_inspiration));
        mBtnMyGallery.setText(getExpApp().getTranslation("MyGallery", R.string.menu_my_gallery));
        mTxtSwipe.setText(getExpApp().getTranslation("SlideToGetInspired", R.string.swipe_to_inspire));
    }

    /**
     * The fields start as though everything were loaded: shown flags true and buttons ENABLED.
     * When content already exists, marking all loaded makes updateUI do nothing. Otherwise this
     * sets the locked first-load state that updateUI unlocks.
     */
    private void handleFirstTimeLoad() {
        if (!getExpApp().getSyncState().isFirstTimeLoad()) {
            mIsAllLoaded = true;
        }
        else
        {
            mProgressLayout.setVisibility(View.VISIBLE);
            mAppInfo.setVisibility(View.INVISIBLE);
            mAppInfoShown = false;
            mTxtSwipe.setVisibility(View.INVISIBLE);
            mSwipeShown = false;
            mSunView.enableSwipe(false);
            mBtnInspiration.setEnabled(false);
            mInspirationBtnState = BUTTON_SYNC_STATE.DISABLED;
            mBtnBlinds.setEnabled(false);
            mBlindBtnState = BUTTON_SYNC_STATE.DISABLED;
        }
    }

    /**
     * The UI is refreshed only when handleProgressError reports no blocking error. A no-internet
     * error shows its dialog and skips the refresh.
     */
    private void handleProgressUpdated() {
        SyncProgressModel syncState = getExpApp().getSyncState();

        if (handleProgressError(syncState.getError()))
            updateUI();
    }

    /**
     * All work is skipped once mIsAllLoaded is set, so after a finished sync later broadcasts or
     * resumes change nothing here. Each shown flag makes its one-time step (instructions plus
     * swipe, info icon, translation switch) run at most once per load.
     */
    private void updateUI()
    {
        if (!mIsAllLoaded)
        {
            SyncProgressModel syncState = getExpApp().getSyncState();
            handleCampaign();
            
            if (!mSwipeShown && syncState.canShowSwipe())
            {
                showInstructionDialog();
                showSwipe();
            }

            if (!mAppInfoShown && syncState.canShowAppInfo()) {
                showAppInfo();
            }

            if (!mIsTranslationUpdated && syncState.canUseTranslations()) {
                // Switches the translation source to the downloaded data once. The flag prevents
                // repeating this on every progress broadcast.
                getExpApp().getTranslationManager().tryUsingExternal();
                mIsTranslationUpdated = true;
                // refresh translations
                setTranslations();
            }

            updateInspirationUI(syncState);
            updateBlindsUI(syncState);

            // When finished, the labels are refreshed a last time and the progress area is
            // removed. Otherwise the bar gets the total progress, and the translated format
            // receives that same number as its single argument.
            if (syncState.isFinished()) {
                setTranslations();
                mProgressLayout.setVisibility(View.GONE);
                mIsAllLoaded = true;
                Log.d("MainMenuActivity.showSwipe", "We can start using all app features in " + (System.currentTimeMillis() - mStarted) + " ms");
            }
            else
            {
                mProgressBar.setProgress(syncState.getTotalProgress());
                final String format = getExpApp().getTranslation("DownloadingCompletedPercent", R.string.main_download_format);
                mTxtPercent.setText(String.format(format, syncState.getTotalProgress()));
            }
        }
    }

    /**
     * Besides revealing the text, this enables swiping on the sun view; until then
     * handleSunSwipedEvent cannot be reached by a swipe from the locked first-load state.
     */
    private void showSwipe() {
        Log.d("MainMenuActivity.showSwipe", "We can start using rooms " + (System.currentTimeMillis() - mStarted) + " ms");
        View swipeText = findViewById(R.id.txt_swipe);
        Animation swipeAnim = AnimationUtils.loadAnimation(this, R.anim.swipe_init);
        swipeText.startAnimation(swipeAnim);
        swipeText.setVisibility(View.VISIBLE);
        mSwipeShown = true;
        mSunView.enableSwipe(true);
    }

    private void showAppInfo() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.app_info_init);
        mAppInfo.startAnimation(animation);
        mAppInfo.setVisibility(View.VISIBLE);
        mAppInfoShown = true;
    }

    /**
     * Advances the blinds button state. Any state other than ENABLED jumps to ENABLED once blinds
     * can be shown. DISABLED switches to an inline bar on the first nonzero progress, with the
     * label cleared so the bar is visible. PROGRESS just updates the bar. Example: DISABLED at 0
     * stays as is; at 35 it becomes PROGRESS showing 35; later, when canShowBlinds is true, it
     * becomes ENABLED.
     */
    private void updateBlindsUI(SyncProgressModel syncState) {
        if (mBlindBtnState != BUTTON_SYNC_STATE.ENABLED &&
            syncState.canShowBlinds()) {
            enableBlinds();
        }
        else if (mBlindBtnState == BUTTON_SYNC_STATE.DISABLED &&
                syncState.getBlindsProgress() > 0){
            mBlindsProgress.setVisibility(View.VISIBLE);
            mBtnBlinds.setText("");
            mBlindsProgress.setProgress(syncState.getBlindsProgress());
            mBlindBtnState = BUTTON_SYNC_STATE.PROGRESS;
        }
        else if (mBlindBtnState == BUTTON_SYNC_STATE.PROGRESS){
            mBlindsProgress.setProgress(syncState.getBlindsProgress());
        }
    }

    /**
     * Same state steps as updateBlindsUI, applied to the inspiration button, its inline progress
     * bar and the inspiration progress value.
     */
    private void updateInspirationUI(SyncProgressModel syncState) {
        if (mInspirationBtnState != BUTTON_SYNC_STATE.ENABLED &&
            syncState.canShowInspiration()) {
            enableInspiration();
        }
        else if (mInspirationBtnState == BUTTON_SYNC_STATE.DISABLED &&
                 syncState.getInspirationProgress() > 0) {
            mInspirationProgress.setVisibility(View.VISIBLE);
            mBtnInspiration.setText("");
            mInspirationProgress.setProgress(syncState.getInspirationProgress());
            mInspirationBtnState = BUTTON_SYNC_STATE.PROGRESS;
        }
        else if (mInspirationBtnState == BUTTON_SYNC_STATE.PROGRESS) {
            mInspirationProgress.setProgress(syncState.getInspirationProgress());
        }
    }

    /**
     * Hides the inline bar and restores the label that was cleared when the bar appeared.
     */
    private void enableInspiration() {
        Log.d("MainMenuActivity.showSwipe", "We can start using inspiration " + (System.currentTimeMillis() - mStarted) + " ms");
        mBtnInspiration.setEnabled(true);
        mInspirationProgress.setVisibility(View.GONE);
        setInspirationTranslation();
        mInspirationBtnState = BUTTON_SYNC_STATE.ENABLED;
    }

    private void setInspirationTranslation() {
        mBtnInspiration.setText(getExpApp().getTranslation("Inspiration", R.string.menu_inspiration));
    }

    /**
     * Mirrors enableInspiration for the blinds button: enables it, hides its bar and restores its
     * cleared label.
     */
    private void enableBlinds() {
        Log.d("MainMenuActivity.showSwipe", "We can start using blinds " + (System.currentTimeMillis() - mStarted) + " ms");
        mBtnBlinds.setEnabled(true);
        mBlindBtnState = BUTTON_SYNC_STATE.ENABLED;
        mBlindsProgress.setVisibility(View.GONE);
        setBlindsTranslation();
        mBlindBtnState = BUTTON_SYNC_STATE.ENABLED;
    }

    private void setBlindsTranslation() {
        mBtnBlinds.setText(getExpApp().getTranslation("Blinds", R.string.menu_blinds));
    }

    /**
     * Returns whether the UI may be updated. For NO_INTERNET_CONNECTION it stops the sync service
     * and shows a non-cancellable dialog: Retry clears the error and restarts the sync, and Exit
     * finishes the activity. Every other error type returns true.
     */
    private boolean handleProgressError(ServiceUpdateProgress.ERROR_TYPE error) {
        switch (error) {
            case NO_INTERNET_CONNECTION:
                if (!mShowingDialog) {
                    mShowingDialog = true;
                    getExpApp().stopSyncService();
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle(getExpApp().getTranslation("ConnectionIssue", R.string.no_internet_title));
                    alertDialog.setMessage(getExpApp().getTranslation("NoInternetMap", R.string.no_internet_description));
                    // The click listeners below need the activity itself as the Context for
                    // startSyncService, and inside them this refers to the listener.
                    final MainMenuActivity activity = this;
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getExpApp().getTranslation("Retry", R.string.no_internet_retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getExpApp().getSyncState().clearError();
                            getExpApp().startSyncService(activity, getIntent().getStringExtra(HOST_URL_KEY));
                            mShowingDialog = false;
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getExpApp().getTranslation("Exit", R.string.no_internet_exit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mShowingDialog = false;
                            finish();
                        }
                    });
                    alertDialog.show();
                }
                return false;

            default:
                return true;
        }
    }
    
    @Override
    public void handleSunSwipedEvent(EventObject e) {
        getExpApp().getTracker().logEvent("Slide to get inspired");
        if (!getExpApp().getSyncState().canShowSwipe())
            handleNotReady();
        else
        {
            Intent roomProducts = new Intent(MainMenuActivity.this, RoomProductsActivity.class);
            startActivity(roomProducts);
        }
    }

    /**
     * Unregisters only if registered, and registers only while the first load is still running, so
     * the progress receiver is active only during the initial download.
     */
    private void subscribeToUpdateProgress(boolean shouldSubscribe) {
        if (!shouldSubscribe && mReceiversRegistered)
        {
            unregisterReceiver(mIntentReceiver);
            mReceiversRegistered = false;
        }
        else if (shouldSubscribe && getExpApp().getSyncState().isFirstTimeLoad())
        {
            IntentFilter intentToReceiveFilter = new IntentFilter();
            intentToReceiveFilter.addAction("calbetia.vcms.experience.progressupdated");
            registerReceiver(mIntentReceiver, intentToReceiveFilter, null, mHandler);
            mReceiversRegistered = true;
        }
    }

    /**
     * While the first load runs, it subscribes and immediately reads the current state, so
     * progress made while paused shows without waiting for the next broadcast. Otherwise it calls
     * updateUI directly, which does nothing once mIsAllLoaded is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mSunView.resume();

        // Listen for sync progress while the first load is running
        if (getExpApp().getSyncState().isFirstTimeLoad()) {
            subscribeToUpdateProgress(true);
            handleProgressUpdated();
        } else {
            updateUI();
        }
    }

    /**
     * Pairs with onResume: the progress receiver is removed whenever the activity is not in the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        subscribeToUpdateProgress(false);
        mSunView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getExpApp().getTracker().logEvent("App Started");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Always selects the production URL from resources. It is placed in the launch intent, where
     * the version task and startSyncService read it.
     */
    private void chooseEnvironment()
    {
        SharedPreferences settings = getSharedPreferences("CALBETIA_EXPERIENCE", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String hostUrl = getString(R.string.production_environment_url);
        editor.putString(HOST_URL_KEY, hostUrl);
        getIntent().putExtra(HOST_URL_KEY, hostUrl);
        
        checkRequiredVersion();
    }
    
    /**
     * The progress dialog stays up until handleReceivedVersion dismisses it. The receiver is
     * registered before the task runs, so a fast reply is not missed.
     */
    private void checkRequiredVersion()
    {
        mProgress = ProgressDialog.show(this, "", ExpApplication.getInstance().getTranslation("CheckingForUpdates", R.string.checking_for_updates));

        // set broadcast receiver
        IntentFilter intentToReceiveFilter = new IntentFilter();
        intentToReceiveFilter.addAction("calbetia.vcms.experience.versionreceived");
        registerReceiver(mRequiredVersionIntentReceiver, intentToReceiveFilter, null, mHandler);

        CheckRequiredVersionTask task = new CheckRequiredVersionTask(getIntent().getStringExtra(HOST_URL_KEY));
        task.execute();
    }
    
    /**
     * Unregisters its own receiver first, so a repeated broadcast cannot reach this method again.
     * A null version is treated like "no update required". A required update shows a
     * non-cancellable dialog whose only button closes the activity, so the sync never starts.
     */
    private void handleReceivedVersion(VersionInfoParcelable version) {
        unregisterReceiver(mRequiredVersionIntentReceiver);
        mProgress.dismiss();
        if (version == null || !version.isUpdateRequired()) {
            handleLocaleChanged();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(false);
            dialog.setTitle(version.getUpdateTitle());
            dialog.setMessage(version.getUpdateMessage());
            dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MainMenuActivity.this.finish();
                }
            });
            dialog.show();
        }        
    }
    
    /**
     * Registered in checkRequiredVersion and unregistered once the version has arrived.
     */
    private final BroadcastReceiver mRequiredVersionIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The payload arrives as a parcelable in Intent.EXTRA_TEXT and may be null, which
            // handleReceivedVersion accepts.
            if (intent.getAction().equals("calbetia.vcms.experience.versionreceived")) {
                VersionInfoParcelable data = (VersionInfoParcelable)intent.getParcelableExtra(Intent.EXTRA_TEXT);
                handleReceivedVersion(data);
            }
        }
    };

    /**
     * Active only between subscribeToUpdateProgress(true) and the matching unregister in onPause.
     * Each broadcast just triggers a fresh read of the shared sync state, because the intent
     * carries no data that is used here.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("calbetia.vcms.experience.progressupdated")) {
                // get current state
                handleProgressUpdated();
            }
        }
    };
    
    /**
     * Created in checkRequiredVersion and dismissed in handleReceivedVersion.
     */
    private ProgressDialog mProgress;
    
    private ProgressBar mProgressBar;
    private View mProgressLayout;

    private TextView mTxtPercent;

    private ProgressBar mInspirationProgress;

    private ProgressBar mBlindsProgress;

    private Button mBtnFindDealer;
    private Button mBtnInspiration;
    private Button mBtnBlinds;
    private Button mBtnMyGallery;

    private SunView mSunView;

    private View mAppInfo;
    private TextView mTxtSwipe;

    /**
     * Set once the swipe text has been moved to the sun's centre.
     */
    private boolean mIsSwipeLayoutInitialized;
    /**
     * True once content is fully loaded or was already present; while true, updateUI does nothing.
     */
    private boolean mIsAllLoaded;
    /**
     * Ensures the switch to downloaded translations happens only once.
     */
    private boolean mIsTranslationUpdated;
    private long mStarted;

    /**
     * Starts true so a load that is not a first load never replays the swipe animation;
     * handleFirstTimeLoad sets it false.
     */
    private boolean mSwipeShown = true;

    /**
     * Same rule as mSwipeShown, applied to the info icon.
     */
    private boolean mAppInfoShown = true;

    private View.OnClickListener mAppInfoClickListener = new View.OnClickListener() {
        @Override
            public void onClick(View v) {
                getExpApp().getTracker().logEvent("Info Button");
                Intent appInfoIntent = new Intent(MainMenuActivity.this, InfoActivity.class);
                MainMenuActivity.this.startActivity(appInfoIntent);
            }
    };

    /**
     * Starts ENABLED to match a screen with content already loaded; handleFirstTimeLoad resets it
     * to DISABLED on a first load.
     */
    private BUTTON_SYNC_STATE mBlindBtnState = BUTTON_SYNC_STATE.ENABLED;

    private BUTTON_SYNC_STATE mInspirationBtnState = BUTTON_SYNC_STATE.ENABLED;

    private View.OnClickListener mDealerClickListener = new View.OnClickListener() {
        @Override
            public void onClick(View v) {
                // Any translated IsCorporate value other than exactly "false" opens the sales
                // offices screen. Only the dealer branch logs a tracker event.
                if (!getExpApp().getTranslation("IsCorporate", R.string.is_corporate).equals("false")) {
                    Intent salesOfficesIntent = new Intent(MainMenuActivity.this, SalesOfficesActivity.class);
                    MainMenuActivity.this.startActivity(salesOfficesIntent);
                } else {
                    getExpApp().getTracker().logEvent("Find Dealer");
                    Intent findDealerIntent = new Intent(MainMenuActivity.this, FindDealerActivity.class);
                    MainMenuActivity.this.startActivity(findDealerIntent);
                }
            }
    };
    
    private View.OnClickListener mInspirationClickListener = new View.OnClickListener() {
        @Override
            public void onClick(View v) {
                getExpApp().getTracker().logEvent("Inspiration Button");
                Intent inspirationIntent = new Intent(MainMenuActivity.this, InspirationActivity.class);
                MainMenuActivity.this.startActivity(inspirationIntent);
            }
    };
    
    private View.OnClickListener mBlindsClickListener = new View.OnClickListener() {
        @Override
            public void onClick(View v) {
                getExpApp().getTracker().logEvent("Blinds Button");
                Intent blindsIntent = new Intent(MainMenuActivity.this, BlindsActivity.class);
                MainMenuActivity.this.startActivity(blindsIntent);
            }
    };

    private View.OnClickListener mMyGalleryClickListener = new View.OnClickListener() {
        @Override
            public void onClick(View v) {
                getExpApp().getTracker().logEvent("My Gallery Button");
                Intent myGalleryIntent = new Intent(MainMenuActivity.this, MyGalleryActivity.class);
                MainMenuActivity.this.startActivity(myGalleryIntent);
            }
    };
}
