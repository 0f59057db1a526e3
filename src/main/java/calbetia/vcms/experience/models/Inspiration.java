/*
 * Parses an inspiration entry from JSON, with its category names and a single media source, and
 * maps that source to one download and a local image path.
 */
package calbetia.vcms.experience.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.dto.DownloadInfo;

public class Inspiration extends BaseModel {

    private static final long serialVersionUID = 1L;

    private List<String> mCategory;
    private String mSource;

    public Inspiration() {
    }

    public Inspiration(JSONObject json) throws JSONException {

        super(json);

        setId(json.getInt("Id"));
        mName = json.getString("Name");
        mDescription = json.getString("Description");

        // Category is an array of strings, kept in the order given and with any duplicates.
        JSONArray categories = json.getJSONArray("Category");
        mCategory = new ArrayList<String>();
        for (int i = 0; i < categories.length(); i++) {
            mCategory.add(categories.getString(i));
        }

        // The source sits inside a nested Media object and passes through fixUrl first, so the
        // download and getImage both work from the cleaned address.
        mSource = fixUrl(json.getJSONObject("Media").getString("Source"));
    }

    @Override
    public String getKey() {
        return "inspiration";
    }

    public List<DownloadInfo> getUrlsToDownload() {
        List<DownloadInfo> urls = new ArrayList<DownloadInfo>();

        urls.add(getDownloadInfo(mSource));

        return urls;
    }

    public String getSource() {
        return mSource;

    }

    public String getImage() {
        return getAbsoluteFilePath(getSource());
    }

    public List<String> getCategories() {
        return mCategory;
    }
}
