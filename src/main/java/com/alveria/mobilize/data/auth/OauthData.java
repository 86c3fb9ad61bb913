/*
 * Pairs an OAuth uid with its token for Gson to write under the keys oauthUid and oauthToken;
 * there are no getters, so only serialization reads them.
 */
package com.alveria.mobilize.data.auth;

import com.google.gson.annotations.SerializedName;

public class OauthData {
    @SerializedName("oauthUid")
    private String mOauthUid;
    @SerializedName("oauthToken")
    private String mOauthToken;

    public OauthData(String oauthUid, String oauthToken) {
        mOauthUid = oauthUid;
        mOauthToken = oauthToken;
    }
}
