/*
 * Request body carrying only the device uid, which Gson writes under the key deviceUid.
 */
package com.alveria.mobilize.data.auth;

import com.google.gson.annotations.SerializedName;

public class LogoutData {
    @SerializedName("deviceUid")
    private String mDeviceUid;

    public LogoutData(String deviceUid) {
        mDeviceUid = deviceUid;
    }
}
