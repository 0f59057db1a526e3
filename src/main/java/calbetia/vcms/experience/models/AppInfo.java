/*
 * Builds an app-level model from JSON with id, name and description, while the parent reads the
 * timestamp. It is stored under the app_info key and lists nothing to download.
 */
package calbetia.vcms.experience.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.dto.DownloadInfo;

public class AppInfo extends BaseModel {

    public AppInfo(){}

    public AppInfo(JSONObject json) throws JSONException {
        super(json);

        setId(json.getInt("Id"));
        mName = json.getString("Name");
        mDescription = json.getString("Description");
    }

    @Override
    public String getKey() {
        return "app_info";
    }

    @Override
    public List<DownloadInfo> getUrlsToDownload() {
        return new ArrayList<DownloadInfo>();
    }


}
