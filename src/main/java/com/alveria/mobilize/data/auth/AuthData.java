/*
 * Holds an immutable token and uid pair; Gson maps the JSON keys "token" and "uid" onto the final
 * fields, and the getters only read them back.
 */
package com.alveria.mobilize.data.auth;

import com.google.gson.annotations.SerializedName;

public class AuthData {
    @SerializedName("token")
    private final String mToken;
    @SerializedName("uid")
    private final String mUid;

    public AuthData(String token, String uid) {
        mToken = token;
        mUid = uid;
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }
}
