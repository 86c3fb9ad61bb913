/*
 * Realm-stored pair of integer bounds that Gson fills from the JSON keys min and max, read and
 * replaced through plain getters and setters.
 */
package com.alveria.mobilize.data;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class AgeRange extends RealmObject {

    /**
     * Boxed Integer, so either bound can be null, and nothing here checks that min is not above
     * max.
     */
    @SerializedName ("min")
    private Integer min;

    @SerializedName ("max")
    private Integer max;

    @SuppressWarnings ("unused")
    public AgeRange() {
        // Required default constructor
    }

    @SuppressWarnings ("unused")
    public AgeRange(Integer min, Integer max) {
        this.min = min;
        this.max = max;
    }

    @SuppressWarnings ("unused")
    public Integer getMin() {
        return min;
    }

    @SuppressWarnings ("unused")
    public Integer getMax() {
        return max;
    }

    @SuppressWarnings ("unused")
    public void setMin(Integer min) {
        this.min = min;
    }

    @SuppressWarnings ("unused")
    public void setMax(Integer max) {
        this.max = max;
    }
}
