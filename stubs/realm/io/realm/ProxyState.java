// Stand-in for Realm: ties a table-backed proxy to the default Realm and a new row of its
// class's table ("class_" + simple name).
package io.realm;

import io.realm.internal.Row;

public final class ProxyState<E extends RealmModel> {

    private final Realm realm;
    private final Row row;

    public ProxyState(Class<E> clazz, E model) {
        realm = Realm.getDefaultInstance();
        row = Realm.tables().getTable("class_" + clazz.getSimpleName()).addEmptyRow();
    }

    public Realm getRealm$realm() {
        return realm;
    }

    public Row getRow$realm() {
        return row;
    }
}
