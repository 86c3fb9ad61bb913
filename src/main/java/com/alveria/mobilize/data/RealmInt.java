/*
 * Wraps one int in a Realm object so it can sit where Realm expects an object, such as a RealmList
 * element.
 */
package com.alveria.mobilize.data;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class RealmInt extends RealmObject {
    private int val;

    public RealmInt() {}

    public RealmInt(int val) {
        this.val = val;
    }

    public int getVal() {
        return this.val;
    }

    public void setVal(int val) {
        this.val = val;
    }
}
