// Stand-in for Realm: a to-many field. A plain ArrayList; stored objects' lists can be queried.
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmModel> extends ArrayList<E> {

    public RealmList() {
    }

    /**
     * Queries the current elements of this list.
     */
    public RealmQuery<E> where() {
        return new RealmQuery<E>(this);
    }
}
