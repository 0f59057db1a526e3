/*
 * Holds one dealer or installer location with contact details, a distance and a route-planning
 * flag, filled either by the full constructor or by the setters. Besides the plain accessors, it
 * derives a map point from the coordinates and a street string trimmed for display.
 */
package calbetia.vcms.experience.models;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;

public class Dealer implements Serializable {

    /**
     * Serializable
     */
    private static final long serialVersionUID = 1L;

    /**
     * True for a dealer and false for an installer; FindDealer.getItems filters on this flag.
     */
    private boolean mIsDealer;
    private double mLatitude;
    private double mLongitude;
    private String mPhone;
    private String mEmail;
    private String mWebsite;
    private String mName;
    private double mDistance;
    private String mZip;
    private String mStreet;
    private String mFax;
    private boolean mShowRoutePlanning;
    private String mCity;

    public Dealer() {
    }

    /**
     * The parameter order differs from the field order, for example email comes before phone, so
     * callers must follow this signature and not the field list.
     */
    public Dealer(boolean isDealer, double latitude, double longitude,
                  String email, String phone, String name, String website,
                  double distance, String zip, String street, String city,
                  String fax, boolean showRoutePlanning) {
        mIsDealer = isDealer;
        mLatitude = latitude;
        mLongitude = longitude;
        mEmail = email;
        mPhone = phone;
        mName = name;
        mWebsite = website;
        mDistance = distance;
        mZip = zip;
        mStreet = street;
        mCity = city;
        mFax = fax;
        mShowRoutePlanning = showRoutePlanning;
    }

    /**
     * Converts degrees to integer microdegrees by multiplying by a million and truncating toward
     * zero: a latitude of 52.3702157 becomes 52370215.
     */
    public GeoPoint getGeoPoint() {
        return new GeoPoint((int) (mLatitude * 1e6), (int) (mLongitude * 1e6));
    }

    public void setIsDealer(boolean isDealer) {
        mIsDealer = isDealer;
    }

    public boolean isDealer() {
        return mIsDealer;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setWebsite(String website) {
        mWebsite = website;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setDistance(double distance) {
        mDistance = distance;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setZip(String zip) {
        mZip = zip;
    }

    public String getZip() {
        return mZip;
    }

    public void setStreet(String street) {
        mStreet = street;
    }

    public String getStreet() {
        return mStreet;
    }

    /**
     * Streets of up to 20 characters pass through unchanged. Longer ones are cut to their first 17
     * characters plus three dots, so the result is again 20 characters; for example, a
     * 25-character street keeps 17 characters and gains the dots.
     */
    public String getShortStreet() {
        return mStreet.length() <= 20 ? mStreet : (mStreet.substring(0, 17) + "...");
    }

    public void setFax(String fax) {
        mFax = fax;
    }

    public String getFax() {
        return mFax;
    }

    public void setShowRoutePlanning(boolean showRoutePlanning) {
        mShowRoutePlanning = showRoutePlanning;
    }

    public boolean isShowRoutePlanning() {
        return mShowRoutePlanning;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getCity() {
        return mCity;
    }

}
