/*
 * Builds a room from a web service JSON object: its id, name, dark background image, list of
 * category names and the products shown in it. Each RoomProducts entry becomes a RoomProduct.
 * getUrlsToDownload joins the background with every product's downloads, and the room is stored
 * under the "rooms" key.
 */
package calbetia.vcms.experience.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.dto.DownloadInfo;

/**
 * DTO for a room.
 * <p/>
 * The properties follow the web service responses.
 */
public class Room extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * Both lists are filled only by the JSON constructor, so a room made with the no-argument
     * constructor keeps them null.
     */
    private List<String> mRoomCategories = null;
    private String mBackgroundDark;
    private List<RoomProduct> mRoomProducts;

    public Room() {

    }


    /**
     * Creates the room from a JSON object.
     * @param o A JSON Object with the proper structure.
     * @throws JSONException when reading JSON properties, but they are missing or incorrectly typed
     */

    public Room(JSONObject o) throws JSONException {
        super(o);

        setId(o.getInt("Id"));
        mName = o.getString("Name");
        mBackgroundDark = fixUrl(o.getString("BackgroundDark"));

        // Category names are copied in array order. A missing RoomCategories or RoomProducts
        // array, or a non-string category entry, throws JSONException and no room is built.
        JSONArray categories = o.getJSONArray("RoomCategories");
        mRoomCategories = new ArrayList<String>();
        for (int i = 0; i < categories.length(); i++) {
            mRoomCategories.add(categories.getString(i));
        }

        JSONArray rp = o.getJSONArray("RoomProducts");
        mRoomProducts = new ArrayList<RoomProduct>();
        for (int i = 0; i < rp.length(); i++) {
            mRoomProducts.add(new RoomProduct(rp.getJSONObject(i)));
        }
    }

    public void setName(String name) {
        this.mName = name;
    }

    public List<String> getRoomCategories() {
        return mRoomCategories;
    }

    public String getBackgroundDark() {
        return mBackgroundDark;
    }

    public String getBackgroundDarkImage() {
        return getAbsoluteFilePath(mBackgroundDark);
    }

    public List<RoomProduct> getProducts() {
        return mRoomProducts;
    }

    @Override
    public String getKey() {
        return "rooms";
    }

    @Override
    public List<DownloadInfo> getUrlsToDownload() {
        List<DownloadInfo> result = new ArrayList<DownloadInfo>();
        // The background comes first, then four entries per product in product order, so a room
        // with two products yields 1 + 2 × 4 = 9 entries.
        result.add(getDownloadInfo(mBackgroundDark));

        for (RoomProduct rp : mRoomProducts) {
            result.addAll(rp.getUrlsToDownload());
        }

        return result;
    }
}
