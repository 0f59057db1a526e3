/*
 * Holds one text pair, read from the JSON "Key" and "Value" fields and stored under
 * "translations".
 */
package calbetia.vcms.experience.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.dto.DownloadInfo;

public class Translation extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String mTranslationKey;
    private String mTranslationValue;

    public Translation() {
    }

    public Translation(JSONObject o) throws JSONException {
        super(o);
        mTranslationKey = o.getString("Key");
        mTranslationValue = o.getString("Value");
    }

    @Override
    public String getKey() {
        return "translations";
    }

    @Override
    public List<DownloadInfo> getUrlsToDownload() {
        // Translations have no files, so this returns a fresh empty list rather than null, which
        // callers can loop over or addAll without a check.
        return new ArrayList<DownloadInfo>();
    }

    public String getTranslationKey() {
        return mTranslationKey;
    }

    public String getTranslationValue() {
        return mTranslationValue;
    }

}
