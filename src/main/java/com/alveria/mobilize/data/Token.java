package com.alveria.mobilize.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a refreshed API token, read from the "token" key.
 */
public class Token {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
