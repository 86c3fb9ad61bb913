package com.alveria.mobilize.data.chat;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

/**
 * Realm model of a chat message's attachment: the URL of a picture or GIF, JSON key "url".
 */
@RealmClass
public class Metadata extends RealmObject {

    @SerializedName("url")
    private String url;

    /**
     * Needed by Realm and by bean mapping of the chat database.
     */
    public Metadata() {
    }

    public Metadata(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
