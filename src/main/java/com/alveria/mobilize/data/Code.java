/*
 * Wraps one string that Gson serializes under the key code, and no getter reads it back.
 */
package com.alveria.mobilize.data;

import com.google.gson.annotations.SerializedName;

public class Code {

    @SuppressWarnings ("unused")
    @SerializedName ("code")
    private String code;

    public Code(String code) {
        this.code = code;
    }
}
