// Stand-in for Firebase Realtime Database's Query: a location in the in-memory tree plus an
// optional orderByChild / endAt / limitToLast window; listeners are called on the main looper.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    final Store mStore;
    final List<String> mPath;
    private final String mOrderByChild;
    private final Double mEndAt;
    private final Integer mLimitToLast;

    Query(Store store, List<String> path, String orderByChild, Double endAt, Integer limitToLast) {
        mStore = store;
        mPath = Collections.unmodifiableList(new ArrayList<>(path));
        mOrderByChild = orderByChild;
        mEndAt = endAt;
        mLimitToLast = limitToLast;
    }

    public Query orderByChild(String path) {
        return new Query(mStore, mPath, path, mEndAt, mLimitToLast);
    }

    /** With orderByChild: keeps children whose ordering value is null, boolean or a number <= value. */
    public Query endAt(double value) {
        return new Query(mStore, mPath, mOrderByChild, value, mLimitToLast);
    }

    public Query limitToLast(int limit) {
        return new Query(mStore, mPath, mOrderByChild, mEndAt, limit);
    }

    /**
     * The listener never gets onCancelled here, whereas Firebase calls it when, for example,
     * security rules deny the read.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Store.postOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        mStore.addChildListener(this, listener);
        return listener;
    }

    /**
     * Only the ChildEventListener form exists here, whereas Firebase also removes a
     * ValueEventListener.
     */
    public void removeEventListener(ChildEventListener listener) {
        mStore.removeChildListener(listener);
    }

    /** The location's key: its last path segment, null at the root. */
    String key() {
        return mPath.isEmpty() ? null : mPath.get(mPath.size() - 1);
    }

    /** A snapshot of the location, its children limited to the query window, in query order. */
    @SuppressWarnings("unchecked")
    DataSnapshot snapshot() {
        Object node = mStore.read(mPath);
        if (!(node instanceof Map) || (mOrderByChild == null && mEndAt == null && mLimitToLast == null)) {
            return new DataSnapshot(key(), node, null);
        }
        final Map<String, Object> children = (Map<String, Object>) node;
        List<String> keys = new ArrayList<>(children.keySet());
        // Without orderByChild the children are sorted by key and mEndAt is not applied at all,
        // whereas Firebase applies endAt to the priority order in that case.
        if (mOrderByChild == null) {
            Collections.sort(keys, Mapper.KEY_ORDER);
        } else {
            final List<String> childPath = Mapper.splitPath(mOrderByChild);
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    int c = Mapper.compareValues(valueAt(children.get(a), childPath),
                            valueAt(children.get(b), childPath));
                    return c != 0 ? c : Mapper.KEY_ORDER.compare(a, b);
                }
            });
            if (mEndAt != null) {
                List<String> kept = new ArrayList<>();
                for (String k : keys) {
                    Object v = valueAt(children.get(k), childPath);
                    if (v instanceof Number ? ((Number) v).doubleValue() <= mEndAt
                            : (v == null || v instanceof Boolean)) {
                        kept.add(k);
                    }
                }
                keys = kept;
            }
        }
        if (mLimitToLast != null && keys.size() > mLimitToLast) {
            keys = new ArrayList<>(keys.subList(keys.size() - mLimitToLast, keys.size()));
        }
        if (keys.isEmpty()) return new DataSnapshot(key(), null, null);
        return new DataSnapshot(key(), children, keys);
    }

    private static Object valueAt(Object node, List<String> path) {
        for (String segment : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }
}
