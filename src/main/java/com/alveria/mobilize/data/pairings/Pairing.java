/*
 * Holds one pairing as five string fields (id, type, name, description, playlistId) in a
 * Realm-managed object that Gson fills from JSON; the event and suggestion deserializers decode
 * each element of a "pairs" array into this class through their Gson context.
 */
package com.alveria.mobilize.data.pairings;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

import java.io.Serializable;

@RealmClass
public class Pairing extends RealmObject implements Serializable {

    /**
     * Realm and Gson can create instances through this no-argument constructor and then set the
     * fields one by one.
     */
    public Pairing() {
    }

    public Pairing(String id, String type, String name, String description, String playlistId) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.description = description;
        this.playlistId = playlistId;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    /**
     * Each field reads from and writes to the JSON key named here, so a renamed field keeps its
     * wire name only while this annotation stays.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("playlistId")
    private String playlistId;

}
