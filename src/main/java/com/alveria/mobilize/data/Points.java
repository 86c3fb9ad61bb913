/*
 * Records a point total together with a link to a Rank object, both filled by Gson from the
 * "total" and "rank" keys; User embeds one through its points field.
 */
package com.alveria.mobilize.data;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class Points extends RealmObject {
    @SerializedName("total")
    private int total;

    @SerializedName("rank")
    private Rank rank;

    public int getTotal() {
        return this.total;
    }

    public Rank getRank() {
        return this.rank;
    }

    public void setTotal(int mTotal) {
        this.total = mTotal;
    }

    public void setRank(Rank mRank) {
        this.rank = mRank;
    }
}
