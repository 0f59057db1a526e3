/*
 * Shared flow for one content service: fetch its JSON, compare it with the copy stored under the
 * service key, save new or changed text, and only then let the subclass download files. The
 * download helpers turn JSON arrays into DownloadInfo lists through the service's resolver, fetch
 * only entries absent from the previous JSON, and report progress as a percentage of this service
 * to an optional handler.
 */
package calbetia.vcms.experience.sync;

import android.util.Log;

import com.bugsense.trace.BugSenseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.data.SqlJsonHelper;
import calbetia.vcms.experience.dto.DownloadInfo;
import calbetia.vcms.experience.dto.JsonData;
import calbetia.vcms.experience.dto.ServiceInfo;
import calbetia.vcms.experience.models.BaseModel;
import calbetia.vcms.experience.services.BatchLoader;
import calbetia.vcms.experience.services.DownloadManager;
import calbetia.vcms.experience.services.ServiceHelper;
import calbetia.vcms.experience.services.ServiceManager;

public abstract class BaseSynchronizer {

    // state
    protected ServiceInfo mServiceInfo;
    /**
     * Optional; when null, progress only reaches the log.
     */
    protected ProgressUpdateHandler mUpdateHandler;

    /**
     * This service's share of Synchronizer's overall progress; 1 unless a subclass overrides it.
     */
    public int getWeight() {
        return 1;
    }

    protected String getUrlAuthority() {
        return "http://content-vendor.example";
    }

    protected String getLanguage() {
        return "da-dk";
    }

    public BaseSynchronizer(ServiceInfo si) {
        this(si, null);
    }

    public BaseSynchronizer(ServiceInfo si, ProgressUpdateHandler updateHandler) {
        mServiceInfo = si;
        mUpdateHandler = updateHandler;
    }


    /**
     * Runs one sync on the calling thread. A null or empty response is logged and reported but not
     * thrown, so callers see success and the stored copy stays; a download exception removes the
     * saved JSON and is rethrown.
     */
    public void Synchronize() throws Exception {
        String key = mServiceInfo.getKey();
        ExpApplication app = ExpApplication.getInstance();
        long initDataReceiveTime = System.currentTimeMillis();
        String result = ServiceHelper.getJsonAsString(mServiceInfo.getUrl());
        long dataReceiveElapsedTime = System.currentTimeMillis() - initDataReceiveTime;
        app.addStatistics("Receve JSON", String.format("%s received:", key), dataReceiveElapsedTime);
        SqlJsonHelper repo = app.getSqlHelper();
        JsonData jsonData = repo.getJson(key);
        if (result != null && !result.equals("")) {


            // An invalid or differing stored copy is dropped so the branch below treats the
            // service as new.
            if (jsonData != null && !jsonData.isValidJson()) {
                repo.removeJson(jsonData);
                jsonData = null;
            } else if (jsonData != null && !result.equals(jsonData.getJson())) {
                repo.removeJson(jsonData);
                jsonData = null;
            }

            // Still non-null only when the stored copy is valid and equals the response; then
            // nothing is downloaded and the record is rewritten with the same text.
            if(jsonData == null) {

                jsonData = new JsonData(0, key, result);
                repo.addJson(jsonData);
                // download content

                long initDataDownloadTime = System.currentTimeMillis();
                // jsonBefore is always null here, since any older JSON was removed above;
                // subclasses therefore take their full-download branch. When a download fails the
                // JSON is removed again, so the next sync downloads the files anew.
                try {
                    download(null, result);
                } catch (Exception ex) {
                    repo.removeJson(repo.getJson(key));
                    throw ex;
                }
                long dataDownloadElapsedTime = System.currentTimeMillis() - initDataDownloadTime;
                app.addStatistics("Download content", String.format("%s downloaded:", key), dataDownloadElapsedTime);
            }
            else {

                // update content
                jsonData.setJson(result);
                if(jsonData.getJson() == null){
                    throw new Exception("json is null");
                }
                repo.updateJson(jsonData);

            }
            // Sent with no event name after any non-empty response, so listeners also get it after
            // a subclass's own 100 percent event.
            notifyProgressUpdated(100);

        }
        else {
            Log.e("Synchronizator", "Empty json!");
            try {
                throw new Exception("empty json");
            } catch (Exception ex) {
                BugSenseHandler.log("BaseSynchronizer", ex);
            }
        }
    }





    // INTERFACES
    public interface ProgressUpdateHandler {
        void onSyncProgress(double percentage, String eventName, String serviceKey);
    }

    // ABSTRACTS
    protected abstract void download(String jsonBefore, String jsonAfter) throws JSONException;

    // HELPER METHODS
    protected void notifyProgressUpdated(double percentage) {
        notifyProgressUpdated(percentage, null);
    }

    protected void notifyProgressUpdated(double percentage, String eventName) {
        Log.d("BaseSynchronizator.ProgressUpdated", "Percentage: " + percentage + "\tKey: " + eventName);

        if (mUpdateHandler != null) {
            mUpdateHandler.onSyncProgress(percentage, eventName, mServiceInfo.getKey());
        }
    }

    protected void ensureFolderCreated() {
        ensureFolderCreated(mServiceInfo.getKey());
    }


    /**
     * Creates the folder ServiceManager maps the key to, with missing parents; an existing folder
     * is left alone.
     */
    protected void ensureFolderCreated(String key) {
        File folder = new File(ServiceManager.getFolderFromKey(key));
        if (!folder.exists()) {
            Log.d("Synchronizator", "Folder " + folder.getAbsolutePath() + " created");
            folder.mkdirs();
        }
    }

    /**
     * Fetches, one at a time, each entry of jsonAfter with no equal entry in jsonBefore; null
     * jsonBefore means all of them. Progress is 10, then 20 + i × 80 / n before entry i: for n = 4
     * it reports 20, 40, 60 and 80, never 100 itself.
     */
    protected void downloadSimple(String jsonBefore, String jsonAfter) throws JSONException {

        notifyProgressUpdated(10);
        List<DownloadInfo> oldUrls = getDownloadInfos(jsonBefore);
        List<DownloadInfo> toDownload = getDownloadInfos(jsonAfter);
        List<DownloadInfo> retainedUrls = new ArrayList<DownloadInfo>(toDownload);
        // Equality is DownloadInfo.equals; removeAll also drops every duplicate of a retained
        // entry.
        retainedUrls.retainAll(oldUrls);
        toDownload.removeAll(retainedUrls);


        ensureFolderCreated();

        int operationsCount = toDownload.size();
        for (int i = 0; i < operationsCount; i++) {
            notifyProgressUpdated(20 + (i * 80.0) / operationsCount);
            DownloadInfo di = toDownload.get(i);
            DownloadManager.download(di);
        }
    }

    protected void downloadInThread(String jsonBefore, String jsonAfter) throws JSONException {
        downloadInThread(jsonBefore, jsonAfter, 5);
    }

    /**
     * Same difference as downloadSimple, but entries are added to a BatchLoader and the method
     * waits on it at each boundary before starting a fresh one. The test fires at i = threadCount,
     * 2 × threadCount and so on, and at the last entry: with threadCount 5 and 12 entries it waits
     * after indices 5, 10 and 11, giving batches of 6, 5 and 1. With no entries it never waits.
     */
    protected void downloadInThread(String jsonBefore, String jsonAfter, int threadCount) throws JSONException {
        notifyProgressUpdated(10);
        List<DownloadInfo> oldUrls = this.getDownloadInfos(jsonBefore);
        List<DownloadInfo> toDownload = this.getDownloadInfos(jsonAfter);
        List<DownloadInfo> retainedUrls = new ArrayList<DownloadInfo>(toDownload);
        retainedUrls.retainAll(oldUrls);
        toDownload.removeAll(retainedUrls);
        ensureFolderCreated();
        BatchLoader batchLoader;
        int operationsCount = toDownload.size();

        // create first batch
        batchLoader = new BatchLoader(threadCount);
        for (int i = 0; i < operationsCount; i++) {

            // Reported as each entry is added, not as it finishes.
            notifyProgressUpdated(20 + (i * 80.0) / operationsCount);

            DownloadInfo di = toDownload.get(i);
            batchLoader.add(di);

            Log.d("BaseSynchrnozier", "Adding download to batch. Url: " + di.getUrl());

            if ((i > 0 && i % threadCount == 0) || (i + 1 == operationsCount)) {
                batchLoader.waitForComplete();
                // No new loader after the last batch, so the method returns once every batch has
                // been waited on.
                if(i + 1 != operationsCount)
                    batchLoader = new BatchLoader(threadCount);

            }
        }

    }
    /**
     * Each array element must be a JSONObject; the resolver maps it to a model whose download list
     * is appended, duplicates kept. Null JSON gives an empty list.
     */
    private List<DownloadInfo> getDownloadInfos(String json) throws JSONException {
        List<DownloadInfo> di = new ArrayList<DownloadInfo>();
        if (json != null) {
            JSONArray array = new JSONArray(json);

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.get(i);
                BaseModel model = mServiceInfo.getResolver().getModel(obj);
                List<DownloadInfo> urls = model.getUrlsToDownload();
                di.addAll(urls);
            }
        }
        return di;
    }

}
