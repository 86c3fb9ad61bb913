/*
 * Request body for logging in, written by Gson under the keys deviceUid, deviceToken, phoneNumber
 * and verificationCode. The three constructors fill a growing prefix of those fields, and any
 * field a constructor does not set stays null, since there are no setters.
 */
package com.alveria.mobilize.data.auth;

import com.google.gson.annotations.SerializedName;

public class LoginData {
    @SerializedName("deviceUid")
    private String mDeviceUid;
    @SerializedName("deviceToken")
    private String mDeviceToken;
    @SerializedName("phoneNumber")
    private String mPhoneNumber;
    @SerializedName("verificationCode")
    private String mVerificationCode;

    public LoginData(String deviceId, String deviceToken) {
        mDeviceUid = deviceId;
        mDeviceToken = deviceToken;
    }

    public LoginData(String deviceId, String deviceToken, String phoneNumber) {
        mDeviceUid = deviceId;
        mDeviceToken = deviceToken;
        mPhoneNumber = phoneNumber;
    }

    /**
     * Only this constructor sets the verification code; the other two leave it null.
     */
    public LoginData(String deviceId, String deviceToken, String phoneNumber, String verificationCode) {
        mDeviceUid = deviceId;
        mDeviceToken = deviceToken;
        mPhoneNumber = phoneNumber;
        mVerificationCode = verificationCode;
    }
}
