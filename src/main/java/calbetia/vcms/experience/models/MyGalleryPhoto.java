package calbetia.vcms.experience.models;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.dto.DownloadInfo;

/**
 * Represents a photo item from the gallery.
 * This MyGalleryPhoto contains the properties of a photo that contains a blind.
 * @see MyGalleryItem
 */

public class MyGalleryPhoto extends MyGalleryItem {
    private String mImageWithout;
    private String mImageWith;
    private int mX;
    private int mY;
    private boolean mShowWood;
    private float mScale;

    /**
     * The x position of the blind on the image.
     * @return x position
     */
    public int getX() {
        return mX;
    }

    /**
     * The y position of the blind on the image.
     * @return y position
     */
    public int getY() {
        return mY;
    }

    /**
     * Unlike MyGalleryBlind, this constructor keeps the id that the caller passes in.
     */
    public MyGalleryPhoto(int id, String title, int xPos, int yPos, int linkedId, String imageWithout, String imageWith, boolean showWood, float scale) {
        setId(id);
        this.mName = title;
        this.mX = xPos;
        this.mY = yPos;
        this.mLinkedId = linkedId;
        this.mImageWithout = imageWithout;
        this.mImageWith = imageWith;
        this.mShowWood = showWood;
        this.mScale = scale;
    }

    /**
     * Creates the gallery item from a JSON object.
     * @param o the JSON object
     * @throws JSONException when reading JSON properties, but they are missing or incorrectly typed
     */

    public MyGalleryPhoto(JSONObject o) throws JSONException {
        // The base constructor reads id, name and linkedId first, and the keys below must match
        // toJson.
        super(o);
        mX = o.getInt("x");
        mY =  o.getInt("y");
        mImageWithout = o.getString("imageWithout");
        mImageWith = o.getString("imageWith");
        mShowWood = o.getBoolean("showWood");
        // JSON stores numbers as double, so the value is narrowed back to float, for example 1.5
        // becomes 1.5f.
        mScale = (float) o.getDouble("scale");
    }


    @Override
    public String getKey() {
        // The storage key is shared with MyGalleryBlind.
        return "my_gallery";
    }

    @Override
    public List<DownloadInfo> getUrlsToDownload() {
        // Nothing is downloaded, and null is returned rather than an empty list.
        return null;
    }

    @Override
    public String getImage() {
        // The image shown for the item is the version with the blind.
        return getImageWith();
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject o = super.toJson();
        o.put("x", mX);
        o.put("y", mY);
        o.put("imageWithout", mImageWithout);
        o.put("imageWith", mImageWith);
        o.put("showWood", mShowWood);
        // The float is stored as a JSON number and read back with getDouble.
        o.put("scale", mScale);
        return o;
    }

    public void setX(int x) {
        this.mX = x;
    }

    public void setY(int y) {
        this.mY = y;
    }

    /**
     * Retrieves the scale of the blind on the image.
     * @return the scale
     */
    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

    /**
     * Sets the location of the image without blind.
     * @param imageWithout image without blind
     */
    public void setImageWithout(String imageWithout) {
        this.mImageWithout = imageWithout;
    }

    /**
     * Sets the location of the image with blind.
     * @param imageWith image with blind
     */
    public void setImageWith(String imageWith) {
        this.mImageWith = imageWith;
    }

    /**
     * Should display wood texture on the frame?
     * @return true when frame is made of wood
     */
    public boolean isShowWood() {
        return mShowWood;
    }

    /**
     * Sets whether the wooden frame is shown.
     * @param mShowWood true when frame is wooden
     */
    public void setShowWood(boolean mShowWood) {
        this.mShowWood = mShowWood;
    }

    /**
     * Returns the location of the image without blind.
     * @return the location of the file
     */
    public String getImageWithout() {
        return mImageWithout;
    }

    /**
     * Returns the location of the image with blind.
     * @return the location of the file
     */
    public String getImageWith() {
        return mImageWith;
    }
}
