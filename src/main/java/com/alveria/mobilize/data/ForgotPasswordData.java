/*
 * Request body carrying a phone number under the "phoneNumber" key for a password reset.
 */
package com.alveria.mobilize.data;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordData {

  public ForgotPasswordData() {
  }

  public ForgotPasswordData(String phoneNumber) {
    this.mPhoneNumber = phoneNumber;
  }

  @SerializedName("phoneNumber")
  private String mPhoneNumber;

  public String getPhoneNumber() {
    return mPhoneNumber;
  }
}
