package calbetia.vcms.experience.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.dto.DownloadInfo;

public class BlindCategory extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * These fields hide the inherited mName and mDescription, so the getters below are overridden
     * to return these copies.
     */
    private String mName;
    private String mDescription;

    public BlindCategory() {
    }

    /**
     * Create a new BlindCategory object.
     *
     * @param json JSON data representing the category (name and description).
     * @throws JSONException if the JSON data is corrupt.
     */
    public BlindCategory(JSONObject json) throws JSONException {
        super(json);

        setId(json.getInt("Id"));
        mName = json.getString("Name");
        mDescription = json.getString("Description");
    }

    @Override
    public String getKey() {
        return "blind_categories";
    }

    @Override
    public List<DownloadInfo> getUrlsToDownload() {
        return new ArrayList<DownloadInfo>();
    }

    public String getName() {
        return mName;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

}
