package calbetia.vcms.experience.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.dto.DownloadInfo;

/**
 * DTO for a RoomProduct.
 * <p/>
 * Holds the images of a product in a room, for poly and wood frames.
 * The properties follow the web service responses.
 */
public class RoomProduct extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String mAugmentationProductPoly;
    private String mAugmentationProductWood;
    private String mRoomWithProductPoly;
    private String mRoomWithProductWood;

    public RoomProduct() {
    }

    /**
     * Creates the room product from a JSON object.
     * @param o A JSON Object with the proper structure.
     * @throws JSONException when reading JSON properties, but they are missing or incorrectly typed
     */
    public RoomProduct(JSONObject o) throws JSONException {
        super(o);

        // The id comes from "ProductId", not "Id".
        setId(o.getInt("ProductId"));

        mAugmentationProductPoly = fixUrl(o.getString("AugmentationProductPoly"));
        mAugmentationProductWood = fixUrl(o.getString("AugmentationProductWood"));
        mRoomWithProductPoly = fixUrl(o.getString("RoomWithProductPoly"));
        mRoomWithProductWood = fixUrl(o.getString("RoomWithProductWood"));
    }

    @Override
    public String getKey() {
        return "roomproducts";
    }

    @Override
    public List<DownloadInfo> getUrlsToDownload() {
        List<DownloadInfo> result = new ArrayList<DownloadInfo>();
        // All four URLs are always added, including empty ones.
        result.add(getDownloadInfo(mAugmentationProductPoly));
        result.add(getDownloadInfo(mAugmentationProductWood));
        result.add(getDownloadInfo(mRoomWithProductPoly));
        result.add(getDownloadInfo(mRoomWithProductWood));
        return result;
    }

    public String getAugmentationProductPoly() {
        return mAugmentationProductPoly;
    }

    public String getAugmentationProductWood() {
        return mAugmentationProductWood;
    }

    public String getRoomWithProductPoly() {
        return mRoomWithProductPoly;
    }

    public String getRoomWithProductWood() {
        return mRoomWithProductWood;
    }

    /**
     * Returns an image that can be used for augmentation of product.
     * The location of image depends on selection of wood/plastic frame. This method returns one of them if exists, if not it returns the other one.
     *
     * @param woodEnabled checks that product will be wooden or plastic
     * @return path to file for augmentation
     */
    public String getAugmentation(boolean woodEnabled) {
        // An empty string means no image for that material, so the other material is used instead.
        // A null value would throw here.
        String result = woodEnabled ? getAugmentationProductWood() : getAugmentationProductPoly();
        // If both materials are empty, the result is still empty.
        if (result.equals("")){
            result = woodEnabled ? getAugmentationProductPoly() : getAugmentationProductWood();
        };
        return result;
    }

    /**
     * Returns an image for augmentation of product.
     *
     * @param woodEnabled checks that product will be wooden or plastic
     * @return path to the image on device of augmentation
     */
    public String getAugmentationImage(boolean woodEnabled) {
        return getAbsoluteFilePath(getAugmentation(woodEnabled));
    }

    /**
     * Returns an image of the room with the product.
     * Falls back to the other frame material when the selected one is empty.
     *
     * @param woodEnabled contain wooden elements on frame?
     * @return image of the room with the product
     */
    public String getRoomWithProduct(boolean woodEnabled) {
        String result = woodEnabled ? getRoomWithProductWood() : getRoomWithProductPoly();
        // The same fallback as getAugmentation applies: an empty value switches to the other
        // material.
        if (result.equals("")){
            result = woodEnabled ? getRoomWithProductPoly() : getRoomWithProductWood();
        }
        return result;
    }

    /**
     * Returns the path on the device of the image of the room with the product.
     *
     * @param woodEnabled contain wooden elements on frame?
     * @return image of the room with the product
     */
    public String getRoomWithProductImage(boolean woodEnabled) {
        return getAbsoluteFilePath(getRoomWithProduct(woodEnabled));
    }

    /**
     * Is there a room image with a wooden frame?
     *
     * @return true if the wooden room image is not empty
     */
    public boolean hasWoodenFrame() {
        // A null field would throw here, while the JSON constructor always sets a string.
        return mRoomWithProductWood.length() > 0;
    }

    /**
     * Is there a room image with a poly frame?
     *
     * @return true if the poly room image is not empty
     */
    public boolean hasPlasticFrame() {
        return mRoomWithProductPoly.length() > 0;
    }

}
