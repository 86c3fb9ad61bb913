/*
 * A Realm-stored record that pairs a user id with a last-seen number; the Gson names let it be
 * filled straight from JSON.
 */
package com.alveria.mobilize;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class LastSeen extends RealmObject {
    @SerializedName("uid")
    private String uid;

    @SerializedName("lastSeen")
    private Long lastSeen;

    public LastSeen() {
    }

    public LastSeen(String uid, Long lastSeen) {
        this.uid = uid;
        this.lastSeen = lastSeen;
    }

    public String getUid() {
        return uid;

    }

    /**
     * A null stored value reads as 0, so callers never unbox a null Long.
     */
    public Long getLastSeen() {
        return lastSeen != null ? lastSeen : 0L;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }
}
