/*
 * Represents a user as a Realm object keyed by uid and as the Gson form of the same data,
 * including linked Points, payment accounts, modes and an age range. The full constructor copies
 * the profile fields and derives the Venmo username from the accounts list. The smaller
 * constructors each set one field or a pair and leave the rest null, producing partial users.
 * getPointCount and getFullName read fields that those partial users may leave unset.
 */
package com.alveria.mobilize.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class User extends RealmObject {
    @SerializedName("uid")
    @PrimaryKey
    private String uid;

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    /**
     * Latitude and longitude are boxed Doubles, so they stay null on a user built without them;
     * Gson maps them to "lat" and "long".
     */
    @SerializedName("lat")
    private Double latitude;

    @SerializedName("long")
    private Double longitude;

    @SerializedName("oauthUid")
    private String oauthUid;

    @SerializedName("photoUrl")
    private String photoUrl;

    private RealmList<PaymentAccount> accounts;

    @SerializedName("venmoUsername")
    private String venmoUsername;

    @SerializedName("points")
    private Points points;

    /**
     * A boxed Integer separate from the total inside points; it is null unless a constructor or
     * setter assigns it.
     */
    @SerializedName("pointCount")
    private Integer pointCount;

    @SerializedName("modes")
    private RealmList<Mode> modes;

    @SerializedName("ageRange")
    private AgeRange ageRange;

    @SerializedName("is420Friendly")
    private Boolean is420Friendly;

    public User() { }

    /**
     * Builds a minimal user from its uid alone: the uid is also copied into firstName and
     * phoneNumber, and pointCount starts at 0 so getPointCount can unbox it.
     */
    public User(String uid) {
        this.uid = uid;
        this.firstName = uid;
        this.phoneNumber = uid;
        this.pointCount = 0;
    }

    /**
     * Copies every argument but leaves latitude and longitude null. The accounts list must be
     * non-null because it is iterated. Each account whose type equals "venmo", compared
     * null-safely, sets venmoUsername, so with two Venmo accounts the later one wins, and with
     * none the field stays null.
     */
    public User(String uid, String username, String password, String firstName, String lastName, String phoneNumber, String oauthUid, String photoUrl, RealmList<PaymentAccount> accounts, Points points, int pointCount, RealmList<Mode> modes, AgeRange ageRange, Boolean is420Friendly){
        this.uid = uid;
        this.username = username;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneNumber = phoneNumber;
        this.oauthUid = oauthUid;
        this.photoUrl = photoUrl;
        this.accounts = accounts;
        this.points = points;
        this.pointCount = pointCount;
        this.modes = modes;
        this.ageRange = ageRange;
        this.is420Friendly = is420Friendly;
        for(PaymentAccount account : accounts){
            if(TextUtils.equals(account.getType(), "venmo")){
                this.venmoUsername = account.getUsername();
            }
        }
    }

    // In the following constructors only the first argument is stored;
    // the remaining ones just tell the overloads apart.
    public User(String username, String unused1, String unused2) {
        this.username = username;
    }

    public User(String firstName, String unused1, String unused2, String unused3) {
        this.firstName = firstName;
    }

    public User(String lastName, String unused1, String unused2, String unused3, String unused4) {
        this.lastName = lastName;
    }

    public User(String photoUrl, String unused1, String unused2, String unused3, String unused4, String unused5) {
        this.photoUrl = photoUrl;
    }

    public User(String venmoUsername, String unused1, String unused2, String unused3, String unused4, String unused5, String unused6) {
        this.venmoUsername = venmoUsername;
    }

    /**
     * Sets only the coordinates; everything else, pointCount included, stays null.
     */
    public User(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Sets only the login pair of username and password.
     */
    public User(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public User(AgeRange ageRange) {
        this.ageRange = ageRange;
    }

    public String getUid() {
        return this.uid;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    /**
     * Joins the two names with one space; a null part is printed as "null", so a user with only
     * firstName "Ada" gives "Ada null".
     */
    public String getFullName() {
        return this.firstName + " " + this.lastName;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getOauthUid() {
        return this.oauthUid;
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public String getVenmoUsername() {
        return this.venmoUsername;
    }

    public Points getPoints() {
        return this.points;
    }

    /**
     * Unboxes pointCount, so it throws NullPointerException when the count was never assigned, as
     * on a user from the default or single-field constructors.
     */
    public int getPointCount() {
        return this.pointCount;
    }

    public RealmList<Mode> getModes() {
        return modes;
    }

    public RealmList<PaymentAccount> getAccounts() {
        return accounts;
    }

    public AgeRange getAgeRange() { return ageRange; }

    public Boolean getIs420Friendly() { return is420Friendly; }

    public void setUid(String mUid) {
        this.uid = mUid;
    }

    public void setUsername(String mUsername) {
        this.username = mUsername;
    }

    public void setPassword(String mPassword) {
        this.password = mPassword;
    }

    public void setFirstName(String mFirstName) {
        this.firstName = mFirstName;
    }

    public void setLastName(String mLastName) {
        this.lastName = mLastName;
    }

    public void setPhoneNumber(String mPhoneNumber) {
        this.phoneNumber = mPhoneNumber;
    }

    public void setOauthUid(String mOauthUid) {
        this.oauthUid = mOauthUid;
    }

    public void setPhotoUrl(String mPhotoUrl) {
        this.photoUrl = mPhotoUrl;
    }

    public void setVenmoUsername(String mVenmoUsername) { this.venmoUsername = mVenmoUsername; }

    public void setPoints(Points points) {
        this.points = points;
    }

    /**
     * Takes a primitive int, so after this call getPointCount can no longer meet a null.
     */
    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public void setModes(RealmList<Mode> modes) {
        this.modes = modes;
    }

    public void setAccounts(RealmList<PaymentAccount> accounts) {
        this.accounts = accounts;
    }

    public void setAgeRange(AgeRange ageRange) {
        this.ageRange = ageRange;
    }

    public void setIs420Friendly(Boolean is420Friendly) { this.is420Friendly = is420Friendly; }
}
