/*
 * Describes an event as a Realm-persisted object that Gson can also fill from JSON keys of the
 * same names. Its id is the Realm primary key. start, end and createTime are boxed Long, so a
 * value missing from JSON stays null rather than 0. The six-argument constructor sets neither
 * owner nor createTime; those come only from JSON or their setters.
 */
package com.alveria.mobilize.data.suggested;

import com.google.gson.annotations.SerializedName;
import com.alveria.mobilize.data.PlaceResult;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class SuggestedEvent extends RealmObject {

    /**
     * As the primary key, id must be unique among stored SuggestedEvent objects; the name-only
     * constructor leaves it null.
     */
    @PrimaryKey
    @SerializedName("id")
    private String id;

    /**
     * No constructor takes createTime; it is filled only from JSON or by setCreateTime.
     */
    @SerializedName("createTime")
    private Long createTime;

    @SerializedName("start")
    private Long start;

    @SerializedName("end")
    private Long end;

    @SerializedName("description")
    private String description;

    @SerializedName("name")
    private String name;

    @SerializedName("owner")
    private String owner;

    @SerializedName("location")
    private PlaceResult location;

    /**
     * Realm needs a public no-argument constructor, and Gson can use it too.
     */
    public SuggestedEvent() { }

    public SuggestedEvent(String name) {
        this.name = name;
    }

    public SuggestedEvent(String id, String name, Long start, Long end, String description, PlaceResult location) {
        this.id = id;
        this.name = name;
        this.start = start;
        this.end = end;
        this.description = description;
        this.location = location;
    }

    public String getId() { return id; }

    public String getName() {
        return name;
    }

    public String getOwner() { return owner; }

    public String getDescription() {
        return description;
    }

    public Long getStart() {
        return start;
    }

    public Long getEnd() {
        return end;
    }

    public PlaceResult getLocation() {
        return location;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setId(String id) { this.id = id; }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(String owner) { this.owner = owner; }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public void setLocation(PlaceResult location) {
        this.location = location;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

}
