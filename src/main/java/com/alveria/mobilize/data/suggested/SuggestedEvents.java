/*
 * Holds two optional SuggestedEvent entries that Gson reads from the "advenchaOfTheDay" and
 * "advenchaNearby" keys. Neither field has a setter, and an absent key leaves its getter returning
 * null.
 */
package com.alveria.mobilize.data.suggested;

import com.google.gson.annotations.SerializedName;

public class SuggestedEvents {
    @SerializedName("advenchaOfTheDay")
    private SuggestedEvent mAdvenchaOfTheDay;

    @SerializedName("advenchaNearby")
    private SuggestedEvent mAdvenchaNearby;

    public SuggestedEvent getAdvenchaOfTheDay() {
        return mAdvenchaOfTheDay;
    }

    public SuggestedEvent getAdvenchaNearby() {
        return mAdvenchaNearby;
    }
}
