/*
 * Request body for signing up, written by Gson with the keys phoneNumber, firstName, lastName and
 * verificationCode.
 */
package com.alveria.mobilize.data.auth;

import com.google.gson.annotations.SerializedName;

public class RegistrationData {
    @SerializedName("phoneNumber")
    private String mPhoneNumber;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("verificationCode")
    private String mVerificationCode;

    /**
     * Leaves mVerificationCode null; only the four-argument constructor sets it, and with no
     * setters every value is fixed at construction.
     */
    public RegistrationData(String phoneNumber, String firstName, String lastName) {
        mPhoneNumber = phoneNumber;
        mFirstName = firstName;
        mLastName = lastName;
    }

    public RegistrationData(String phoneNumber, String firstName, String lastName, String verificationCode) {
        mPhoneNumber = phoneNumber;
        mFirstName = firstName;
        mLastName = lastName;
        mVerificationCode = verificationCode;
    }
}
