package calbetia.vcms.experience.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for all gallery items.
 * <p>
 * Holds the properties that need to be stored for a gallery item.
 * Subclasses provide a constructor taking a {@link JSONObject}.
 */
public abstract class MyGalleryItem extends BaseModel {
    /**
     * ID of the linked item
     */
    protected int mLinkedId;

    protected MyGalleryItem() {
        super();
    }

    /**
     * The keys read here match the ones toJson writes, except for the timestamp, which is written
     * but never read back.
     */
    protected MyGalleryItem(JSONObject o) throws JSONException {
        super(o);
        // The id is set through setId so that subclass overrides apply.
        setId(o.getInt("id"));
        this.mName = o.getString("name");
        this.mLinkedId = o.getInt("linkedId");
    }

    @Override
    public void setId(int id) {
        super.setId(id);
    }

    public void setName(String title) {
        this.mName = title;
    }

    public int getLinkedId() {
        return mLinkedId;
    }

    /**
     * Converts the object into JSON.
     * @return the JSONObject containing all relevant properties of the object
     * @throws JSONException when writing JSON properties fails
     */
    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", getId());
        o.put("name", this.mName);
        o.put("linkedId", this.mLinkedId);
        // The timestamp is the time of serialization, not of the last edit, so every call to
        // toJson produces a new value.
        o.put("LastModifiedTimeStamp", System.currentTimeMillis());
        return o;
    }

}
