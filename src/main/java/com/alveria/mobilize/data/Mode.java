/*
 * Realm-stored record for a mode with an id, name, color and description, filled by Gson from the
 * matching JSON keys. It has only getters and setters. Because the id is the primary key, saving a
 * second Mode with the same id targets the same stored row.
 */
package com.alveria.mobilize.data;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class Mode extends RealmObject {

    @PrimaryKey
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * Kept as the raw string from JSON; nothing here parses or checks its format.
     */
    @SerializedName("color")
    private String color;

    @SerializedName("description")
    private String description;

    public Mode() {

    }

    public Mode(String id, String name, String color, String description) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
