/*
 * Parses a blind from JSON, including its category names and a list of BlindDesign children. Each
 * design is parsed from its own JSON object, so each carries its own id and timestamp. The blind's
 * downloads are simply the union of its designs' downloads.
 */
package calbetia.vcms.experience.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.dto.DownloadInfo;

public class Blind extends BaseModel {


    private static final long serialVersionUID = 1L;
    private List<BlindDesign> mDesigns;
    private List<String> mBlindCategories;
    private final boolean mHideFrame;

    public Blind() {
        mHideFrame = false;
    }

    public Blind(JSONObject json) throws JSONException {
        super(json);

        setId(json.getInt("Id"));
        mName = json.getString("Name");
        mDescription = json.getString("Description");
        // HideFrame is required, and the field is final, so the no-argument constructor fixes it
        // at false.
        mHideFrame = json.getBoolean("HideFrame");

        JSONArray categories = json.getJSONArray("BlindCategories");
        mBlindCategories = new ArrayList<String>();
        for (int i = 0; i < categories.length(); i++) {
            mBlindCategories.add(categories.getString(i));
        }

        JSONArray designs = json.getJSONArray("Designs");
        mDesigns = new ArrayList<BlindDesign>();
        for (int i = 0; i < designs.length(); i++) {
            mDesigns.add(new BlindDesign(designs.getJSONObject(i)));
        }
    }

    @Override
    public String getKey() {
        // BlindDesign returns the same key, so design images resolve to the same folder as the
        // blind's.
        return "blinds";
    }

    /**
     * Scans linearly and returns the first design whose id matches, or null when none does.
     */
    public BlindDesign findDesignById(int designId) {
        for (BlindDesign design : getDesigns()) {
            if (design.getId() == designId) {
                return design;
            }
        }

        return null;

    }

    /**
     * Concatenates each design's list in design order, so a blind with no designs yields an empty
     * list.
     */
    public List<DownloadInfo> getUrlsToDownload() {
        List<DownloadInfo> urls = new ArrayList<DownloadInfo>();

        for (BlindDesign bd : mDesigns) {
            urls.addAll(bd.getUrlsToDownload());
        }

        return urls;
    }

    public List<String> getCategories() {
        return mBlindCategories;
    }

    public List<BlindDesign> getDesigns() {
        return mDesigns;
    }

    public boolean getHideFrame() {
        return mHideFrame;
    }
}
