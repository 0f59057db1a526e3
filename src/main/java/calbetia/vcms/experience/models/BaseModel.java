package calbetia.vcms.experience.models;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.dto.DownloadInfo;
import calbetia.vcms.experience.services.ServiceManager;

/**
 * Base class for all models from the product level.
 */
public abstract class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String mName;
    protected String mDescription;
    private int mId;
    private int mLastModifiedTimeStamp;

    protected BaseModel(){

    }

    /**
     * Every JSON-built model must carry "LastModifiedTimeStamp" as an int, or construction throws.
     */
    protected BaseModel(JSONObject json) throws JSONException {
        mLastModifiedTimeStamp = json.getInt("LastModifiedTimeStamp");
    }

    /**
     * Return the folder where the file is located.
     * @return The absolute folder path.
     */
    public String getFolder(){
        return ServiceManager.getFolderFromKey(getKey());
    }

    /**
     * Get a filename ready to be used in an absolute path.
     * @param url the url to a file.
     * @return a filename.
     */
    public String getFileNameFromUrl(String url){
        // Only the last path segment is kept, so two URLs ending in the same file name collide
        // unless the model id prefix tells them apart.
        String[] splitted = url.split("/");

        String fileName = splitted[splitted.length-1];
        // The id prefix keeps files of different models apart in a shared folder, e.g. id 7 and
        // ".../a/pic.jpg" give "7_pic.jpg".
        return mId + "_" + fileName;
    }

    /**
     * Creates the absolute path (including filename) from the path.
     * @param url a file URL.
     * @return the absolute path, including filename.
     */
    public String getAbsoluteFilePath(String url){
        // The folder string is concatenated directly, so it must already end with a separator.
        return getFolder() + getFileNameFromUrl(url);
    }

    public abstract List<DownloadInfo> getUrlsToDownload();

    public abstract String getKey();

    /**
     * Constructs an {@link calbetia.vcms.experience.dto.DownloadInfo} object.
     * @param url The url to download from.
     * @return a DownloadInfo object.
     */
    public DownloadInfo getDownloadInfo(String url){
        // The timestamp travels with each download so the file can be matched to the model
        // revision it came from.
        return new DownloadInfo(url, getFolder(), getFileNameFromUrl(url),
                mLastModifiedTimeStamp);
    }

    protected String fixUrl(String url){

        // Both substrings are removed wherever they occur in the URL, not just at the start.
        return url.replace("imgLib/Android/", "").replace("vcmsih_","");
    }

    /** The default implementation is to return null. Override it if you have an image. */
    public String getImage(){
        return null;
    }

    public int getLastModifiedTimeStamp() {
        return mLastModifiedTimeStamp;
    }

    protected void setLastModifiedTimeStamp(int value) {
        mLastModifiedTimeStamp = value;
    }

    public int getId() {
        return mId;

    }

    protected void setId(int id) {
        this.mId = id;
    }

    public String getName() {
        return mName;

    }

    public String getDescription() {
        return mDescription;

    }


}
