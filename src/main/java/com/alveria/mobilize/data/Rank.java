/*
 * Realm object holding a rank's name and max, read by Gson from the keys of the same names.
 */
package com.alveria.mobilize.data;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class Rank extends RealmObject {
    @SerializedName("name")
    private String name;

    @SerializedName("max")
    private int max;

    public String getName() {
        return this.name;
    }

    /**
     * Upper-cases only the first character, so "silver" becomes "Silver"; an empty name makes
     * substring throw, and a null name throws as well.
     */
    public String getDisplayableName(){ return this.name.substring(0,1).toUpperCase() + this.name.substring(1); }

    public int getMax() {
        return this.max;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public void setMax(int mMax) {
        this.max = mMax;
    }
}
