/*
 * Parses a daylight video entry from JSON and plans two downloads: the video itself and a
 * thumbnail whose remote address is looked up over the network while the list is built. The
 * thumbnail is saved under a name taken from mThumbnailUrl, which getImage also uses, so the two
 * stay in step.
 */
package calbetia.vcms.experience.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;

import calbetia.vcms.experience.dto.DownloadInfo;
import calbetia.vcms.experience.services.ServiceHelper;
import calbetia.vcms.experience.utils.XmlHelper;

public class DayLightVisualization extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String mVideoSource;
    private String mThumbnailUrl;

    public DayLightVisualization() {
    }

    public DayLightVisualization(JSONObject json) throws JSONException {
        super(json);

        setId(json.getInt("Id"));
        mName = json.getString("Name");
        mDescription = json.getString("Description");
        mVideoSource = json.getString("VideoSource");
        mThumbnailUrl = "http://fake/thumb.jpg";
    }

    @Override
    public String getKey() {
        return "daylightvisualization";
    }

    @Override
    public List<DownloadInfo> getUrlsToDownload() {
        List<DownloadInfo> urls = new ArrayList<DownloadInfo>();

        urls.add(getDownloadInfo(mVideoSource));

        String thumbUrl = getThumbnailUrl(mVideoSource);
        DownloadInfo thumbDi = getDownloadInfo(thumbUrl);
        // Replaces the name derived from the looked-up address; without this step, getImage would
        // point at a file that was never saved.
        thumbDi.setFileName(getFileNameFromUrl(mThumbnailUrl));

        urls.add(thumbDi);

        return urls;
    }

    private static String FORMAT_VIDEO_23 = "http://media.video-service.example/api/photo/list?token=%s&photo_id=%s";
    private static String FORMAT_VIDEO_THUMB = "http://media.video-service.example%s";

    /**
     * Takes the last path segment of the video URL as the token and the one before it as the photo
     * id, so a URL ending in 123/abc gives token abc and photo id 123. It fetches the listing
     * synchronously, parses it as XML and prefixes the first photo element's standard_download
     * attribute with the media host.
     */
    private static String getThumbnailUrl(String videoUrl) {
        String[] split = videoUrl.split("/");
        String token = split[split.length - 1];
        String photo_id = split[split.length - 2];
        String imageUrl = String.format(Locale.US, FORMAT_VIDEO_23, token,
                photo_id);

        String xml = ServiceHelper.getJsonAsString(imageUrl);
        Node photoNode = XmlHelper.XMLfromString(xml).getElementsByTagName("photo")
                .item(0);
        String thumbUrl = photoNode.getAttributes()
                .getNamedItem("standard_download").getNodeValue();

        return String.format(Locale.US, FORMAT_VIDEO_THUMB, thumbUrl);
    }

    @Override
    public String getImage() {
        return getAbsoluteFilePath(mThumbnailUrl);
    }

    public String getVideoSource() {
        return mVideoSource;
    }

    public String getVideoSourcePath() {
        return getAbsoluteFilePath(mVideoSource);
    }

}
