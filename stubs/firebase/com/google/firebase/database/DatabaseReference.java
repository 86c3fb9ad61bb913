// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree;
// writes (from any thread) change the tree at once and notify child listeners on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(Store store, List<String> path) {
        super(store, path, null, null, null);
    }

    /** path may hold several segments separated by '/'. */
    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(mPath);
        childPath.addAll(Mapper.splitPath(path));
        return new DatabaseReference(mStore, childPath);
    }

    /**
     * Replaces the value here. Maps, Lists, primitives, Strings or beans (getters / public fields);
     * nulls are dropped, and null or an empty map deletes the location.
     */
    public Task<Void> setValue(Object value) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        writes.put(Collections.<String>emptyList(), Mapper.toTree(value));
        mStore.write(mPath, writes);
        return done();
    }

    /** Sets each entry; a key may be a '/'-separated path below this location. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(Mapper.splitPath(e.getKey()), Mapper.toTree(e.getValue()));
        }
        mStore.write(mPath, writes);
        return done();
    }

    private static Task<Void> done() {
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    @Override
    public String toString() {
        return "/" + String.join("/", mPath);
    }
}
