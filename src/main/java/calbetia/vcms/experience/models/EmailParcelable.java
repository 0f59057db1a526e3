/*
 * Carries an external link and an optional gallery picture path through an Android Parcel, with
 * checks telling whether each value is present.
 */
package calbetia.vcms.experience.models;

import android.os.Parcel;
import android.os.Parcelable;

public class EmailParcelable implements Parcelable {

    String mExternalLinkUrl;
    String mMyGalleryPicturePath;

    /**
     * Leaves the picture path empty rather than null, so getHasAttachment reports false.
     */
    public EmailParcelable(String externalLinkUrl) {
        mExternalLinkUrl = externalLinkUrl;
        mMyGalleryPicturePath = "";
    }

    public EmailParcelable(String externalLinkUrl, String myGalleryPicturePath) {
        mExternalLinkUrl = externalLinkUrl;
        mMyGalleryPicturePath = myGalleryPicturePath;
    }

    /**
     * Treats both null and the empty string as absent.
     */
    public boolean getHasExternalUrl() {
        return mExternalLinkUrl != null && mExternalLinkUrl.length() > 0;
    }

    public boolean getHasAttachment() {
        return mMyGalleryPicturePath != null
                && mMyGalleryPicturePath.length() > 0;
    }

    public String getExternalLinkUrl() {
        return mExternalLinkUrl;
    }

    public String getMyGalleryPicturePath() {
        return mMyGalleryPicturePath;
    }

    @Override
    public int describeContents() {
        // Returns zero because only two strings are written and no file descriptors are involved.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here must match the read order in the private Parcel constructor, or the
        // two values come back swapped.
        out.writeString(mExternalLinkUrl);
        out.writeString(mMyGalleryPicturePath);
    }

    public static final Parcelable.Creator<EmailParcelable> CREATOR =
            new Parcelable.Creator<EmailParcelable>() {
                public EmailParcelable createFromParcel(Parcel in) {
                    return new EmailParcelable(in);
                }

                public EmailParcelable[] newArray(int size) {
                    return new EmailParcelable[size];
                }
            };

    private EmailParcelable(Parcel in) {
        mExternalLinkUrl = in.readString();
        mMyGalleryPicturePath = in.readString();
    }

}
