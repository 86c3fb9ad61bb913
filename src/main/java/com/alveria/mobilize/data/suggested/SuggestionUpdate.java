package com.alveria.mobilize.data.suggested;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of a user's suggestion. A null type (the "random" mood) is left out of the JSON.
 */
public class SuggestionUpdate {

    @SuppressWarnings ("unused")
    @SerializedName("name")
    private String name;

    @SuppressWarnings ("unused")
    @SerializedName("description")
    private String description;

    @SuppressWarnings ("unused")
    @SerializedName("type")
    private String type;

    public SuggestionUpdate(String name, String description, String type) {
        this.name = name;
        this.description = description;
        this.type = type;
    }
}
