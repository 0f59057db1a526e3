/*
 * Background task that syncs every content service in a fixed order, translations first and
 * campaigns last, and merges their per-service progress into one overall percentage. The first 5
 * percent is reserved for the start message; the remaining 95 is split by each synchronizer's
 * weight, and mCurrentProgress marks where the running service's share begins. Progress is stored
 * in the app's sync state and broadcast as PROGRESS_UPDATED intents, ending with a finished or an
 * error message.
 */
package calbetia.vcms.experience.sync;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.dto.ServiceUpdateProgress;
import calbetia.vcms.experience.services.ServiceManager;

public class Synchronizer extends AsyncTask<Void, ServiceUpdateProgress, Void> implements BaseSynchronizer.ProgressUpdateHandler {

    public static final String PROGRESS_INFO = "progress_info";
    public static final String PROGRESS_UPDATED = "calbetia.vcms.experience.progressupdated";
    private static final double mProgressOffset = 5.0;
    // state
    private double mTotalWeight, mCurrentProgress;
    /**
     * Weight of the service now running, read by onSyncProgress to scale its percentage.
     */
    private int mCurrentWeight;
    /**
     * Null until the connection check fails or a service throws; both cases store
     * NO_INTERNET_CONNECTION.
     */
    private ServiceUpdateProgress.ERROR_TYPE mError;

    // CONSTRUCTORS
    public Synchronizer(String hostUrl) {
        // Sets the host URL on the shared service manager when the task is created, before
        // doInBackground reads any ServiceInfo.
        ExpApplication.getInstance().getServiceManager().setHostUrl(hostUrl);
    }

    // PUBLIC METHODS
    public void start() {
        Log.d("Synchronizator", "start");
        // Without a network nothing is synchronized and the initial 5 percent message is not sent.
        if (!ensureConnection())
            return;

        mCurrentProgress = mProgressOffset;

        ExpApplication app = ExpApplication.getInstance();
        ServiceManager sm = app.getServiceManager();
        publishProgress(new ServiceUpdateProgress((int) mProgressOffset, (int) mProgressOffset, null,
                sm.getTranslationInfo().getKey()));


        TranslationSynchronizer translationSync = new TranslationSynchronizer(sm.getTranslationInfo(), this);
        AppInfoSynchronizer appInfoSync = new AppInfoSynchronizer(sm.getAppInfo(), this);
        RoomsSynchronizer roomsSync = new RoomsSynchronizer(sm.getRoomInfo(), this);
        WindowsSynchronizer windowsSync = new WindowsSynchronizer(sm.getWindowInfo(), this);
        InspirationSynchronizer inspirationSync = new InspirationSynchronizer(sm.getInspirationInfo(), this);
        DayLightSynchronizer dayLightSync = new DayLightSynchronizer(sm.getDayLightVisualizationInfo(), this);
        BlindCategoriesSynchronizer blindCategoriesSync = new BlindCategoriesSynchronizer(sm.getBlindCategoriesInfo(), this);
        BlindsSynchronizer blindsSync = new BlindsSynchronizer(sm.getBlindsInfo(), this);
        CampaignSynchronizer campaignSync = new CampaignSynchronizer(sm.getCampaignsInfo(), this);


        // Runs in this order, each after the previous finishes; a failing service is logged and
        // the loop goes on.
        BaseSynchronizer synchronizers[] = {
                translationSync, appInfoSync, roomsSync, windowsSync, inspirationSync, dayLightSync,
                blindCategoriesSync, blindsSync, campaignSync
        };

        // Five services weigh 1, rooms, inspiration and blinds 8 each, and daylight 7, so the
        // total is 36.
        for (BaseSynchronizer sync : synchronizers) {
            mTotalWeight += sync.getWeight();
        }

        long initDataSynchronize = System.currentTimeMillis();
        for (BaseSynchronizer sync : synchronizers) {
            mCurrentWeight = sync.getWeight();
            try {
                sync.Synchronize();
            } catch (Exception ex) {
                BugSenseHandler.log("Synchronizer", ex);
                // Reported in onPostExecute, so the sync ends with an error, not as finished.
                mError = ServiceUpdateProgress.ERROR_TYPE.NO_INTERNET_CONNECTION;
            }
            // Advances by the service's full share even if it failed: after rooms, third in line,
            // progress is 5 + 10 × 95 / 36 ≈ 31.4, and after the last service about 100.
            mCurrentProgress += mCurrentWeight * (100.0 - mProgressOffset) / mTotalWeight;
            // Measured from before the loop, so each entry records the cumulative time up to this
            // service.
            long dataSynchronizeElapsedTime =  System.currentTimeMillis() - initDataSynchronize;
            String key = sync.mServiceInfo.getKey();
            String description = String.format("%s synchronized. Total spent:", key);
            app.addStatistics("Synchronize content", description, dataSynchronizeElapsedTime);
        }



    }

    /**
     * True only when an active network exists and is connected or connecting.
     */
    private boolean ensureConnection() {

        boolean result = true;
        ConnectivityManager cm = (ConnectivityManager) ExpApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // test for connection
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
            result = true;
        } else {
            result = false;
        }

        if (!result) {
            // A missing connection, like a failed service, sets mError; it is reported in
            // onPostExecute.
            mError = ServiceUpdateProgress.ERROR_TYPE.NO_INTERNET_CONNECTION;
        }
        return result;
    }

    // OVERRIDEN METHODS
    @Override
    protected Void doInBackground(Void... params) {
        start();
        return null;
    }

    @Override
    protected void onProgressUpdate(ServiceUpdateProgress... values) {

        Log.d("progress Update", values[0].getTotalPercentage() + " " + values[0].getEventName());

        // Runs on the UI thread and rebroadcasts the single published value; both publishProgress
        // calls pass exactly one.
        Intent intent = new Intent(PROGRESS_UPDATED);
        intent.putExtra(PROGRESS_INFO, values[0]);
        ExpApplication.getInstance().sendBroadcast(intent);
    }

    @Override
    protected void onPostExecute(Void result) {
        Log.d("progress Update", "finished");

        Intent intent = new Intent(PROGRESS_UPDATED);
        ServiceUpdateProgress progress;

        // NONE counts as no error, the same as null.
        if (mError != null && mError != ServiceUpdateProgress.ERROR_TYPE.NONE) {
            progress = new ServiceUpdateProgress(mError);
        } else {
            progress = new ServiceUpdateProgress(true);
        }


        ExpApplication expApp = ExpApplication.getInstance();
        // The final state goes to the sync state; the broadcast intent carries no PROGRESS_INFO
        // extra.
        expApp.getSyncState().handleProgressUpdated(progress);
        expApp.sendBroadcast(intent);

    }

    @Override
    public void onSyncProgress(double percentage, String eventName, String serviceKey) {
        // Base plus this service's fraction of its share of the remaining 95. With progress 5,
        // weight 8, total 48 and 50 percent the result is 5 + 8 × 95 / 48 × 50 / 100 ≈ 12.9.
        double resultProgress = mCurrentProgress + mCurrentWeight * (100.0 - mProgressOffset) / mTotalWeight * percentage / 100.0;
        ServiceUpdateProgress progress = new ServiceUpdateProgress((int) percentage, (int) resultProgress, eventName, serviceKey);


        // Called on the thread running start, so the sync state is updated there while the
        // broadcast follows on the UI thread through publishProgress. The int casts truncate, so
        // 12.9 is sent as 12.
        ExpApplication.getInstance().getSyncState().handleProgressUpdated(progress);
        publishProgress(progress);
    }
}
