// Stand-in for Realm: the live result of a query. It is a java.util.List that runs its query
// again (with its sort and distinct) whenever the store was written since it was last read.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final String[] sortFields;
    private final Sort[] sortOrders;
    private final String distinctField;
    private List<E> rows;
    private long readVersion;

    RealmResults(RealmQuery<E> query, String[] sortFields, Sort[] sortOrders, String distinctField) {
        this.query = query;
        this.sortFields = sortFields;
        this.sortOrders = sortOrders;
        this.distinctField = distinctField;
    }

    private List<E> rows() {
        if (rows == null || readVersion != Realm.version()) {
            readVersion = Realm.version();
            List<E> matches = query.matches();
            if (sortFields != null) {
                RealmQuery.sort(matches, sortFields, sortOrders);
            }
            if (distinctField != null) {
                // Keeps the first object of each value.
                List<Object> seen = new ArrayList<Object>();
                List<E> distinct = new ArrayList<E>();
                for (E object : matches) {
                    Object value = RealmQuery.read(object, distinctField);
                    boolean found = false;
                    for (Object other : seen) {
                        found = found || RealmQuery.same(other, value);
                    }
                    if (!found) {
                        seen.add(value);
                        distinct.add(object);
                    }
                }
                matches = distinct;
            }
            rows = matches;
        }
        return rows;
    }

    /** Out of range throws ArrayIndexOutOfBoundsException, as Realm's results do. */
    @Override
    public E get(int location) {
        List<E> current = rows();
        if (location < 0 || location >= current.size()) {
            throw new ArrayIndexOutOfBoundsException("No result at " + location + ", size " + current.size());
        }
        return current.get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** The in-memory store is never closed. */
    public boolean isValid() {
        return true;
    }

    public E first() {
        return get(0);
    }

    /** Queries these results. */
    public RealmQuery<E> where() {
        return new RealmQuery<E>(this);
    }

    /** These results with one object per value of field, the first in order. */
    public RealmResults<E> distinct(String field) {
        return new RealmResults<E>(new RealmQuery<E>(this), null, null, field);
    }
}
