/*
 * Holds one place for both Realm storage and Gson serialization, with id as the Realm primary key
 * so at most one stored object exists per id. Instances come from three constructors: the empty
 * one Realm requires, one built from a bare coordinate pair, and one copied from a Places API
 * Place. The getters and setters then read and replace single fields.
 */
package com.alveria.mobilize.data;

import com.google.android.gms.location.places.Place;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class PlaceResult extends RealmObject {
    @SerializedName("id")
    @PrimaryKey
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("address")
    private String address;

    @SerializedName("rating")
    private float rating;

    @SerializedName("url")
    private String url;

    @SerializedName("phone")
    private String phone;

    @SerializedName("priceLevel")
    private int priceLevel;

    @SerializedName("reference")
    private String reference;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    public PlaceResult() {
    }

    /**
     * Builds a place from coordinates alone: the given reference string becomes the primary key
     * id, while the reference field itself is left unset. The display name is the two numbers
     * joined by a comma, so 40.0 and -74.5 give "40.0, -74.5". The text fields are empty strings,
     * and rating and price level are zero.
     */
    public PlaceResult(String reference, double latitude, double longitude) {
        this.id = reference;
        this.name = latitude + ", " + longitude;
        this.address = "";
        this.rating = 0.0f;
        this.url = "";
        this.phone = "";
        this.priceLevel = 0;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Copies a Places result; name and address are dereferenced without a null check, so a place
     * lacking either throws here.
     */
    public PlaceResult(Place place) {
        // The Places id becomes this object's primary key, so copying the same place twice yields
        // the same key.
        this.id = place.getId();
        this.name = place.getName().toString();
        this.address = place.getAddress().toString();
        // Rating and price level are copied as the Place reports them, with no range check or
        // conversion.
        this.rating = place.getRating();
        // The website and phone are optional: a missing one is stored as an empty string rather
        // than null.
        this.url = (place.getWebsiteUri() != null) ? place.getWebsiteUri().toString() : "";
        this.phone = (place.getPhoneNumber() != null) ? place.getPhoneNumber().toString() : "";
        this.priceLevel = place.getPriceLevel();
        // The coordinates are read from getLatLng without a null check, so a place with no
        // location throws here as well.
        this.latitude = place.getLatLng().latitude;
        this.longitude = place.getLatLng().longitude;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getAddress() {
        return this.address;
    }

    public float getRating() {
        return this.rating;
    }

    public String getUrl() {
        return this.url;
    }

    public String getPhone() {
        return this.phone;
    }

    public int getPriceLevel() {
        return this.priceLevel;
    }

    public String getReference() {
        return this.reference;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setId(String mId) {
        this.id = mId;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public void setAddress(String mAddress) {
        this.address = mAddress;
    }

    public void setRating(float mRating) {
        this.rating = mRating;
    }

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }

    public void setPhone(String mPhone) {
        this.phone = mPhone;
    }

    public void setPriceLevel(int mPriceLevel) {
        this.priceLevel = mPriceLevel;
    }

    public void setReference(String mReference) {
        this.reference = mReference;
    }

    public void setLatitude(double mLatitude) {
        this.latitude = mLatitude;
    }

    public void setLongitude(double mLongitude) {
        this.longitude = mLongitude;
    }
}
