/*
 * Tracks a data sync and decides which features may be shown while it runs. Whether this is a
 * first load is worked out once, from whether the repository holds "campaigns", and then cached.
 * On a first load a feature unlocks only after its event name has arrived through
 * handleProgressUpdated; otherwise every feature check passes at once. A finished update ends the
 * first-load state and stops the sync service.
 */
package calbetia.vcms.experience.models;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.data.SqlJsonRepository;
import calbetia.vcms.experience.dto.ServiceUpdateProgress;

public class SyncProgressModel {

    private int mTotalProgress;
    private int mBlindsProgress;
    private int mInspirationProgress;
    private int mIsFirstTime = -1;
    private List<String> mSyncEvents = new ArrayList<String>();
    private SqlJsonRepository mRepository;
    private ServiceUpdateProgress.ERROR_TYPE mError = ServiceUpdateProgress.ERROR_TYPE.NONE;

    public SyncProgressModel(SqlJsonRepository repository) {
        mRepository = repository;
        // The repository must be assigned before this call, since isFirstTimeLoad queries it. When
        // data is already present, both service bars start full at 100.
        mBlindsProgress = isFirstTimeLoad() ? 0 : 100;
        mInspirationProgress = isFirstTimeLoad() ? 0 : 100;
    }

    public boolean isFirstTimeLoad() {
        // -1: not checked yet, 1: data already present, 0: first load
        if (mIsFirstTime == -1)
            mIsFirstTime = isRepoReady("campaigns") ? 1 : 0;

        return mIsFirstTime == 0;
    }

    public boolean isRepoReady(String name) {
        return mRepository.isAvailable(name);
    }

    public boolean isDataAvailable(String eventName) {
        // Example: during a first load canShowBlinds stays false until the blinds_a event is
        // recorded. Once a finished update sets the flag to 1, every check returns true.
        return !isFirstTimeLoad() || didSyncEventAppear(eventName);
    }

    private boolean didSyncEventAppear(String message) {
        return mSyncEvents.contains(message);
    }

    public void handleProgressUpdated(ServiceUpdateProgress p) {
        // An error is kept and the rest of that update is skipped. It stays until the next update
        // or clearError.
        mError = p.getError();
        if (mError == ServiceUpdateProgress.ERROR_TYPE.NONE){
            mTotalProgress = p.getTotalPercentage();

            if (p.getServiceName() != null) {

                // Only the blinds and inspiration service names move a bar; any other name affects
                // only the total set above.
                if (p.getServiceName().equals("blinds")) {
                    mBlindsProgress = p.getServicePercentage();
                }

                if (p.getServiceName().equals("inspiration")) {
                    mInspirationProgress = p.getServicePercentage();
                }

            }

            if (p.getEventName() != null) {
                Log.d("ExpApp", "Sync event appeared: " + p.getEventName());
                // Events are appended without a duplicate check, which is harmless because
                // isDataAvailable only asks whether a name is in the list.
                mSyncEvents.add(p.getEventName());

                if (p.getEventName().equals("calbetia.vcms.experience.blinds_a")) {
                    mBlindsProgress = 100;
                }
                if (p.getEventName().equals("calbetia.vcms.experience.inspiration_a")) {
                    mInspirationProgress = 100;
                }

            }

            // Setting the flag to 1 makes isFirstTimeLoad false, so isFinished and all feature
            // checks return true from here on.
            if (p.isFinished()) {
                mIsFirstTime = 1;
                mTotalProgress = 100;
                ExpApplication.getInstance().stopSyncService();
            }
        }
    }

    public boolean canShowSwipe() {
        return isDataAvailable("calbetia.vcms.experience.swipe_a");
    }

    public boolean canSwitchRoom() { return isDataAvailable("calbetia.vcms.experience.switch_room_a"); }

    public boolean canSwitchFrame() { return isDataAvailable("calbetia.vcms.experience.switch_poly_wood_a"); }

    public boolean canShowBlinds() { return isDataAvailable("calbetia.vcms.experience.blinds_a"); }

    public boolean canShowInspiration() { return isDataAvailable("calbetia.vcms.experience.inspiration_a"); }

    public boolean canShowDayLight() { return isDataAvailable("calbetia.vcms.experience.daylight_a"); }

    public boolean canShowWindows() { return isDataAvailable("calbetia.vcms.experience.windows_a"); }

    public boolean canShowAppInfo() { return isDataAvailable("calbetia.vcms.experience.app_info_available"); }

    public boolean canUseTranslations() { return isDataAvailable("calbetia.vcms.experience.translation_available"); }

    public boolean canShowCampaigns() { return isDataAvailable("calbetia.vcms.experience.campaigns_available"); }

    public int getBlindsProgress() {
        return mBlindsProgress;
    }

    public int getInspirationProgress() {
        return mInspirationProgress;
    }

    public int getTotalProgress() {
        return mTotalProgress;
    }

    public ServiceUpdateProgress.ERROR_TYPE getError() { return mError; }

    public boolean isFinished() {
        // Outside a first load the sync counts as finished even when the total is 0 percent.
        return isFirstTimeLoad() ? mTotalProgress == 100 : true;
    }

    public void clearError(){
        mError = ServiceUpdateProgress.ERROR_TYPE.NONE;
    }
}
