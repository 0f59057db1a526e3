/*
 * Parses one blind design from JSON and maps its single image to a local file through the
 * inherited path helpers.
 */
package calbetia.vcms.experience.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.dto.DownloadInfo;

public class BlindDesign extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String mDesignCode;
    private String mDesignCodeName;
    private String mDesignImage;
    private int mOpacity;

    public BlindDesign() {
    }

    public BlindDesign(JSONObject json) throws JSONException {
        super(json);

        // The id comes from DesignId rather than Id, and it prefixes the saved file name.
        setId(json.getInt("DesignId"));
        mDesignCode = json.getString("DesignCode");
        mDesignCodeName = json.getString("DesignCodeName");
        mDesignImage = fixUrl(json.getString("DesignImage"));
        mOpacity = json.getInt("Opacity");
    }

    @Override
    public String getKey() {
        return "blinds";
    }

    public List<DownloadInfo> getUrlsToDownload() {
        List<DownloadInfo> urls = new ArrayList<DownloadInfo>();

        urls.add(getDownloadInfo(mDesignImage));

        return urls;
    }

    @Override
    public String getImage() {
        // Uses the same folder and file name as the download built from mDesignImage: for id 7 and
        // an image ending in b.png, this is the blinds folder plus 7_b.png.
        return getAbsoluteFilePath(mDesignImage);
    }
}
