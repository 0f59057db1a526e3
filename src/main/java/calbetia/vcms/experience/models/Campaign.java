/*
 * Parses a campaign from JSON, mapping Title to the inherited name, and decides whether it is
 * active from its start and expiry times.
 */
package calbetia.vcms.experience.models;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.dto.DownloadInfo;

public class Campaign extends BaseModel {

    private String mSubTitle;
    private long mStartDate;
    private long mExpireDate;

    public Campaign() {
    }

    public Campaign(JSONObject json) throws JSONException {
        super(json);

        setId(json.getInt("Id"));
        mName = json.getString("Title");
        mDescription = json.getString("Description");
        mSubTitle = json.getString("SubTitle");

        mStartDate = json.getLong("StartDate");
        mExpireDate = json.getLong("ExpireDate");
    }

    /**
     * Compares the current time in whole seconds against the stored bounds, exclusive on both
     * ends: with start 1000 and expiry 2000, 1500 is active, but exactly 1000 or 2000 is not.
     */
    public boolean isActive(){
        long current = Calendar.getInstance().getTimeInMillis() / 1000;
        return current > mStartDate && current < mExpireDate;
    }

    @Override
    public String getKey() {
        return "campaigns";
    }

    @Override
    public List<DownloadInfo> getUrlsToDownload() {
        return new ArrayList<DownloadInfo>();
    }

    public String getSubTitle() {
        return mSubTitle;

    }

}
