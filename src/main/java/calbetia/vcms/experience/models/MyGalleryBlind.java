package calbetia.vcms.experience.models;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.dto.DownloadInfo;

/**
 * A gallery item that contains a blind.
 * <p>
 * The item stores the blind's category, its index, margin, design and whether
 * the wooden frame is shown.
 */
public class MyGalleryBlind extends MyGalleryItem {
    private int mBlind;
    private String mImagePath;
    private int mCategory;
    private int mCategoryIndex;
    private int mMargin;
    private int mDesignId;
    private boolean mShowWood;

    /**
     * Create a new gallery item that contains a blind.
     *
     * @param title         Name of this gallery item.
     * @param linkedId      ID of the linked item.
     * @param designId      ID of the design.
     * @param category      Category of the blind.
     * @param blind         Index of the blind.
     * @param categoryIndex                 Index of the blind in its category.
     * @param blindMargin                   Margin of the blind.
     * @param showWoodenFrame               Is the wooden frame shown?
     */
    public MyGalleryBlind(String title,
                          int linkedId,
                          int designId,
                          int category,
                          int blind,
                          int categoryIndex,
                          int blindMargin,
                          boolean showWoodenFrame) {
        // The item has no id of its own yet; linkedId ties it to its blind.
        setId(-1);
        this.mCategory = category;
        this.mBlind = blind;
        this.mCategoryIndex = categoryIndex;
        this.mMargin = blindMargin;
        this.mName = title;
        this.mLinkedId = linkedId;
        this.mDesignId = designId;
        this.mShowWood = showWoodenFrame;
    }

    /**
     * Create a gallery item from the JSON object.
     * <p>
     * The read properties correspond to the {@link #toJson()} method.
     * @param o the JSON containing restored data
     * @throws JSONException when reading JSON properties, but they are missing or incorrectly typed
     */
    public MyGalleryBlind(JSONObject o) throws JSONException {
        // The base constructor reads id, name and linkedId first. This constructor then reads the
        // blind fields with the same keys that toJson writes, so a missing or mistyped key throws
        // JSONException.
        super(o);
        this.mCategory = o.getInt("category");
        this.mBlind = o.getInt("blind");
        this.mCategoryIndex = o.getInt("categoryIndex");
        this.mMargin = o.getInt("margin");
        // The other constructor leaves the image path unset, and toJson then writes no
        // "imagePath", so a missing one restores as null.
        this.mImagePath  = o.optString("imagePath", null);
        this.mDesignId = o.getInt("designId");
        this.mShowWood = o.getBoolean("showWood");
    }

    @Override
    public String getKey() {
        // The storage key is shared with MyGalleryPhoto, so blinds and photos are stored under the
        // same key.
        return "my_gallery";
    }

    @Override
    public List<DownloadInfo> getUrlsToDownload() {
        // Gallery items download nothing and return null instead of an empty list, so callers must
        // check for null.
        return null;
    }

    @Override
    public String getImage() {
        // The value returned is whatever path was set through setImagePath or restored from JSON,
        // and it may be null.
        return mImagePath;
    }

    /**
     * Converts the object into JSON.
     * @return the JSONObject containing all relevant properties of the object
     * @throws JSONException when writing JSON properties fails
     */
    @Override
    public JSONObject toJson() throws JSONException {
        // The base fields and a fresh timestamp are written first, and the keys below must stay in
        // step with the JSON constructor.
        JSONObject o = super.toJson();
        o.put("category", mCategory);
        o.put("blind", mBlind);
        o.put("categoryIndex", mCategoryIndex);
        o.put("margin", mMargin);
        o.put("imagePath", mImagePath);
        o.put("designId", mDesignId);
        o.put("showWood", mShowWood);
        return o;
    }

    /**
     * Only this setter and the JSON constructor ever fill the image path.
     */
    public void setImagePath(String imagePath) {
        this.mImagePath = imagePath;
    }

    /**
     * Should display wood texture on the frame?
     * @return true when frame is made of wood
     */
    public boolean getShowWood() {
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
     * Returns the category of the blind.
     * @return category
     */
    public int getCategory() {
        return mCategory;
    }

    /**
     * Sets the category of the blind.
     * @param category category of the blind
     */
    public void setCategory(int category) {
        this.mCategory = category;
    }

    /**
     * Returns the index of the blind.
     * @return index of blind
     */
    public int getBlind() {
        return mBlind;
    }

    /**
     * Sets the index of the blind in the category set by {@link #setCategory(int)}
     * @param blind blind index
     */
    public void setBlind(int blind) {
        this.mBlind = blind;
    }

    /**
     * Returns the design ID.
     * @return design ID
     */
    public int getDesignId() {
        return mDesignId;
    }

    /**
     * Sets the design ID.
     * @param designId design ID
     */
    public void setDesignId(int designId) {
        this.mDesignId = designId;
    }

    /**
     * Returns the index of the blind in its category.
     * @return index of the blind in its category
     */
    public int getCategoryIndex() {
        return mCategoryIndex;
    }

    /**
     * Sets the index of the blind in its category.
     * @param categoryIndex Index of the blind in its category.
     */
    public void setCategoryIndex(int categoryIndex) {
        this.mCategoryIndex = categoryIndex;
    }

    /**
     * Gets the margin of the blind.
     * @return margin
     */
    public int getMargin() {
        return mMargin;
    }

    /**
     * Sets the margin of the blind.
     * @param margin value of margin
     */
    public void setMargin(int margin) {
        this.mMargin = margin;
    }
}
