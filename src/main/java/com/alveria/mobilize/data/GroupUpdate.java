/*
 * Request body for editing a group with a new name, a new member list, or a new photo URL, leaving
 * the other fields null.
 */
package com.alveria.mobilize.data;

import com.google.gson.annotations.SerializedName;

public class GroupUpdate {

    @SerializedName("name")
    private String name;

    @SerializedName("members")
    private String[] members;

    @SerializedName("photoUrl")
    private String photoUrl;

    public GroupUpdate(String name) {
        this.name = name;
    }

    public GroupUpdate(String name, String[] members) {
        this.name = name;
        this.members = members;
    }

    /**
     * isPhoto is never read; it only separates this overload from the name-only one.
     */
    public GroupUpdate(String photoUrl, boolean isPhoto) {
        this.photoUrl = photoUrl;
    }
}
