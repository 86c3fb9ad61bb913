/*
 * Wraps one string as a Realm object; the value is set only through the constructor and has no
 * setter.
 */
package com.alveria.mobilize.data;

import io.realm.RealmObject;

public class RealmString extends RealmObject {
    private String mString;

    public RealmString() {}

    public RealmString(String string) {
        this.mString = string;
    }

    public String getString() {
        return this.mString;
    }
}
