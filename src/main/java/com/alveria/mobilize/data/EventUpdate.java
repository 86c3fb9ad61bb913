/*
 * Request body describing a change to an event, serialised by Gson under the annotated keys. Each
 * constructor fills only the fields for one kind of edit, such as a rename, a member change, a new
 * location, a start or end time, or an event built from a suggestion, and leaves the rest null.
 */
package com.alveria.mobilize.data;

import com.google.gson.annotations.SerializedName;

public class EventUpdate {
    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("members")
    private String[] members;

    /**
     * Boxed so that an edit touching only one bound leaves the other null rather than 0.
     */
    @SerializedName("start")
    private Long start;

    @SerializedName("end")
    private Long end;

    @SerializedName("location")
    private PlaceResult location;

    @SerializedName("suggestionId")
    private String suggestionId;

    @SerializedName("pairIds")
    private String[] pairIds;

    @SerializedName("suggestedId")
    private String suggestedId;

    public EventUpdate(String name) {
        this.name = name;
    }

    public EventUpdate(String[] members) {
        this.members = members;
    }

    public EventUpdate(String name, String[] members) {
        this.name = name;
        this.members = members;
    }

    public EventUpdate(PlaceResult location) {
        this.location = location;
    }

    /**
     * Sets start when isStart is true, otherwise end; the other bound stays null.
     */
    public EventUpdate(Long date, boolean isStart) {
        if(isStart) {
            start = date;
        } else {
            end = date;
        }
    }

    /**
     * isSuggestion is not stored; it only gives this overload a signature distinct from the
     * others.
     */
    public EventUpdate(boolean isSuggestion, String suggestionId, String name, String description, String[] pairIds) {
        this.suggestionId = suggestionId;
        this.name = name;
        this.description = description;
        this.pairIds = pairIds;
    }

    // Only the description is sent; the other arguments are ignored.
    public EventUpdate(String description, String name, String start, String end, String location) {
        this.description = description;
    }

    /**
     * Carries suggestedId rather than suggestionId, together with the name, description and member
     * list.
     */
    public EventUpdate(String suggestedId, String name, String description, String[] members) {
        this.suggestedId = suggestedId;
        this.name = name;
        this.description = description;
        this.members = members;
    }
}
