/*
 * Carries version info read from JSON: store button text and link, required version, update title
 * and message, and whether the update is required. It can cross Android components as a Parcel:
 * writeToParcel writes the fields, and CREATOR rebuilds them through the private Parcel
 * constructor in the same field order.
 */
package calbetia.vcms.experience.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfoParcelable implements Parcelable {
    private int mLastModifiedTimeStamp;
    private String mAppStoreButton;
    private String mAppStoreUrl;
    private String mRequiredVersion;
    private String mUpdateMessage;
    private boolean mUpdateRequired;
    private String mUpdateTitle;

    public VersionInfoParcelable(JSONObject o) throws JSONException {
        // The timestamp is read as an int and has no getter; it is only carried through the
        // parcel.
        mLastModifiedTimeStamp = o.getInt("LastModifiedTimeStamp");
        mAppStoreButton = o.getString("AppStoreButton");
        mAppStoreUrl = o.getString("AppStoreUrl");
        mRequiredVersion = o.getString("RequiredVersion");
        mUpdateMessage = o.getString("UpdateMessage");
        mUpdateRequired = o.getBoolean("UpdateRequired");
        mUpdateTitle = o.getString("UpdateTitle");

    }

    public String getAppStoreButton() {
        return mAppStoreButton;
    }

    public String getAppStoreUrl() {
        return mAppStoreUrl;
    }

    public String getRequiredVersion() {
        return mRequiredVersion;
    }

    public String getUpdateMessage() {
        return mUpdateMessage;
    }

    public boolean isUpdateRequired() {
        return mUpdateRequired;
    }

    public String getUpdateTitle() {
        return mUpdateTitle;
    }

    /*
     * Parcelable
     */
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mLastModifiedTimeStamp);
        out.writeString(mAppStoreButton);
        out.writeString(mAppStoreUrl);
        out.writeString(mRequiredVersion);
        out.writeString(mUpdateMessage);
        // The flag goes in as a one-element boolean array, so the reader must supply an array of
        // length 1 to readBooleanArray.
        out.writeBooleanArray(new boolean[]{mUpdateRequired});
        out.writeString(mUpdateTitle);
    }

    public static final Parcelable.Creator<VersionInfoParcelable> CREATOR
            = new Parcelable.Creator<VersionInfoParcelable>() {
        public VersionInfoParcelable createFromParcel(Parcel in) {
            return new VersionInfoParcelable(in);
        }

        // Used by the platform to size arrays of parcelled objects; the entries start out null.
        public VersionInfoParcelable[] newArray(int size) {
            return new VersionInfoParcelable[size];
        }
    };

    private VersionInfoParcelable(Parcel in) {
        // read order must match writeToParcel
        mLastModifiedTimeStamp = in.readInt();
        mAppStoreButton = in.readString();
        mAppStoreUrl = in.readString();
        mRequiredVersion = in.readString();
        mUpdateMessage = in.readString();
        // This length must match the one written, or readBooleanArray throws instead of filling
        // the array.
        boolean[] myBooleanArr = new boolean[1];
        in.readBooleanArray(myBooleanArr);
        mUpdateRequired = myBooleanArr[0];
        mUpdateTitle = in.readString();

    }
}
