/*
 * Builds a window from JSON: its id, name and description, plus the source and type of the first
 * Media entry only. That source is the single download, and getImage returns it resolved by
 * getAbsoluteFilePath.
 */
package calbetia.vcms.experience.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.dto.DownloadInfo;

public class Window extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String mSource;
    private String mType;

    public Window() {
    }

    public Window(JSONObject o) throws JSONException {
        super(o);

        setId(o.getInt("Id"));
        mName = o.getString("Name");
        mDescription = o.getString("Description");

        JSONArray media = o.getJSONArray("Media");

        // Later Media entries are ignored, and an empty array makes this throw JSONException.
        JSONObject mediaObject = media.getJSONObject(0);
        mSource = mediaObject.getString("Source");
        mType = mediaObject.getString("Type");
    }

    @Override
    public String getKey() {
        return "windows";
    }

    @Override
    public List<DownloadInfo> getUrlsToDownload() {
        List<DownloadInfo> result = new ArrayList<DownloadInfo>();
        result.add(getDownloadInfo(mSource));
        return result;
    }

    public boolean isImage() {
        // Calling equals on the constant gives false for a null type; the match is exact and
        // case-sensitive.
        return "Image".equals(mType);
    }

    @Override
    public String getImage() {
        return getAbsoluteFilePath(mSource);
    }
}
