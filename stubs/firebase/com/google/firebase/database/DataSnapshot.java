// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable copy of one node of the
// in-memory tree; getValue(Class) maps it into app classes through their setters or fields.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String mKey;
    private final Object mValue;          // tree form: Map<String, Object> or a leaf, or null
    private final List<String> mChildKeys; // child order; null = all children, ordered by key

    DataSnapshot(String key, Object value, List<String> childKeys) {
        mKey = key;
        mValue = value;
        mChildKeys = childKeys;
    }

    public String getKey() {
        return mKey;
    }

    public boolean exists() {
        return mValue != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) mValue;
            for (String k : childKeys()) children.add(new DataSnapshot(k, map.get(k), null));
        }
        return children;
    }

    /** The plain value: Map (children in snapshot order), List (for 0..n-1 keys), String, Long, Double, Boolean or null. */
    public Object getValue() {
        if (!(mValue instanceof Map)) return mValue;
        Map<?, ?> map = (Map<?, ?>) mValue;
        Map<String, Object> ordered = new LinkedHashMap<>();
        for (String k : childKeys()) ordered.put(k, map.get(k));
        return Mapper.toPlain(ordered);
    }

    /** Maps the value into valueType: a bean (no-arg constructor, setters or fields), String, number, Boolean, Map or List. */
    public <T> T getValue(Class<T> valueType) {
        Object value = mValue;
        if (mValue instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) mValue;
            Map<String, Object> ordered = new LinkedHashMap<>();
            for (String k : childKeys()) ordered.put(k, map.get(k));
            value = ordered;
        }
        @SuppressWarnings("unchecked")
        T result = (T) Mapper.fromTree(value, valueType);
        return result;
    }

    private List<String> childKeys() {
        if (mChildKeys != null) return mChildKeys;
        List<String> keys = new ArrayList<>();
        for (Object k : ((Map<?, ?>) mValue).keySet()) keys.add((String) k);
        Collections.sort(keys, Mapper.KEY_ORDER);
        return keys;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + mKey + ", value = " + getValue() + " }";
    }
}
