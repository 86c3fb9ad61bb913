// Part of the Firebase Realtime Database stand-in: the process-wide in-memory tree (maps keyed by
// String, leaves String/Long/Double/Boolean), guarded by one lock, plus the registered child
// listeners, which are re-checked on the main looper after every write.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

class Store {

    private final Map<String, Object> mRoot = new HashMap<>();
    private final List<ChildRegistration> mChildRegistrations = new CopyOnWriteArrayList<>();

    /** A deep copy of the node at path, or null when nothing is there. */
    synchronized Object read(List<String> path) {
        Object node = mRoot;
        for (String segment : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(segment);
            if (node == null) return null;
        }
        return Mapper.deepCopy(node);
    }

    /** Writes already-normalized values: each entry's key is a path below base. */
    void write(List<String> base, Map<List<String>, Object> values) {
        synchronized (this) {
            for (Map.Entry<List<String>, Object> e : values.entrySet()) {
                List<String> path = new ArrayList<>(base);
                path.addAll(e.getKey());
                put(path, e.getValue());
            }
        }
        postOnMain(new Runnable() {
            @Override
            public void run() {
                for (ChildRegistration r : mChildRegistrations) deliver(r);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void put(List<String> path, Object value) {
        if (path.isEmpty()) {
            mRoot.clear();
            if (value instanceof Map) mRoot.putAll((Map<String, Object>) value);
            return;
        }
        // Walk down, creating maps (a leaf in the way is replaced by a map).
        List<Map<String, Object>> chain = new ArrayList<>();
        Map<String, Object> node = mRoot;
        chain.add(node);
        for (int i = 0; i < path.size() - 1; i++) {
            Object next = node.get(path.get(i));
            if (!(next instanceof Map)) {
                if (value == null) return; // nothing to delete
                next = new HashMap<String, Object>();
                node.put(path.get(i), next);
            }
            node = (Map<String, Object>) next;
            chain.add(node);
        }
        String last = path.get(path.size() - 1);
        if (value != null) {
            node.put(last, value);
            return;
        }
        node.remove(last);
        // The tree holds no empty maps: prune emptied parents.
        for (int i = chain.size() - 1; i > 0 && chain.get(i).isEmpty(); i--) {
            chain.get(i - 1).remove(path.get(i - 1));
        }
    }

    void addChildListener(Query query, ChildEventListener listener) {
        final ChildRegistration r = new ChildRegistration(query, listener);
        mChildRegistrations.add(r);
        postOnMain(new Runnable() {
            @Override
            public void run() {
                deliver(r);
            }
        });
    }

    void removeChildListener(ChildEventListener listener) {
        for (ChildRegistration r : mChildRegistrations) {
            if (r.listener == listener) mChildRegistrations.remove(r);
        }
    }

    /** Runs on the main looper: onChildAdded for each child newly inside the query window. */
    private void deliver(ChildRegistration r) {
        if (!mChildRegistrations.contains(r)) return;
        DataSnapshot window = r.query.snapshot();
        Set<String> nowShown = new HashSet<>();
        String previous = null;
        for (DataSnapshot child : window.getChildren()) {
            nowShown.add(child.getKey());
            if (!r.shown.contains(child.getKey())) {
                r.listener.onChildAdded(child, previous);
            }
            previous = child.getKey();
        }
        r.shown = nowShown;
    }

    static void postOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static class ChildRegistration {
        final Query query;
        final ChildEventListener listener;
        Set<String> shown = new HashSet<>();

        ChildRegistration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
