/*
 * Gson request body for a password reset, pairing a phone number with a token and the new
 * password; the fields are fixed at construction and only the phone number can be read back.
 */
package com.alveria.mobilize.data;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordData {
    @SerializedName("phoneNumber")
    private String mPhoneNumber;

    @SerializedName("token")
    private String mToken;

    @SerializedName("password")
    private String mPassword;

    public ResetPasswordData(String phoneNumber, String token, String password) {
        this.mPhoneNumber   = phoneNumber;
        this.mToken         = token;
        this.mPassword      = password;
    }

    public String getPhoneNumber() {
        return this.mPhoneNumber;
    }
}
