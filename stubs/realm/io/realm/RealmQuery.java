// Stand-in for Realm: a query over the stored objects of a class, or over a list's elements.
// Conditions are ANDed; or() starts another AND-chain of the current group; beginGroup/endGroup
// nest a group as one condition. Fields are read by their Java names.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    /** A test on one object. */
    interface Condition {
        boolean test(Object object);
    }

    /** Any of its AND-chains holds; an empty group holds for everything. */
    private static class Group implements Condition {
        final List<List<Condition>> chains = new ArrayList<List<Condition>>();

        Group() {
            chains.add(new ArrayList<Condition>());
        }

        public boolean test(Object object) {
            for (List<Condition> chain : chains) {
                boolean all = true;
                for (Condition condition : chain) {
                    if (!condition.test(object)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Class<E> clazz;
    private final List<E> list;
    private final Group root = new Group();
    private final LinkedList<Group> open = new LinkedList<Group>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
        this.list = null;
        open.push(root);
    }

    RealmQuery(List<E> list) {
        this.clazz = null;
        this.list = list;
        open.push(root);
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> chains = open.peek().chains;
        chains.get(chains.size() - 1).add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(final String field, final String value) {
        return add(new Condition() {
            public boolean test(Object object) {
                return same(read(object, field), value);
            }
        });
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return equalToValue(field, value);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return equalToValue(field, value);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return equalToValue(field, value);
    }

    private RealmQuery<E> equalToValue(final String field, final Object value) {
        return add(new Condition() {
            public boolean test(Object object) {
                return same(read(object, field), value);
            }
        });
    }

    public RealmQuery<E> notEqualTo(final String field, final String value) {
        return add(new Condition() {
            public boolean test(Object object) {
                return !same(read(object, field), value);
            }
        });
    }

    public RealmQuery<E> notEqualTo(final String field, final Integer value) {
        return add(new Condition() {
            public boolean test(Object object) {
                return !same(read(object, field), value);
            }
        });
    }

    /** A null field is not less than anything. */
    public RealmQuery<E> lessThan(final String field, final long value) {
        return add(new Condition() {
            public boolean test(Object object) {
                Object current = read(object, field);
                return current instanceof Number && compare(current, value) < 0;
            }
        });
    }

    public RealmQuery<E> greaterThanOrEqualTo(final String field, final long value) {
        return add(new Condition() {
            public boolean test(Object object) {
                Object current = read(object, field);
                return current instanceof Number && compare(current, value) >= 0;
            }
        });
    }

    /**
     * isNull accepts any field in this stub. A primitive field reads back boxed and so never
     * matches. Realm instead throws IllegalArgumentException when isNull is used on a field that
     * is not nullable.
     */
    public RealmQuery<E> isNull(final String field) {
        return add(new Condition() {
            public boolean test(Object object) {
                return read(object, field) == null;
            }
        });
    }

    public RealmQuery<E> beginGroup() {
        Group group = new Group();
        add(group);
        open.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        open.pop();
        return this;
    }

    public RealmQuery<E> or() {
        open.peek().chains.add(new ArrayList<Condition>());
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<E>(this, null, null, null);
    }

    public RealmResults<E> findAllSorted(String field, Sort sortOrder) {
        return findAllSorted(new String[] {field}, new Sort[] {sortOrder});
    }

    public RealmResults<E> findAllSorted(String[] fields, Sort[] sortOrders) {
        return new RealmResults<E>(this, fields, sortOrders, null);
    }

    /** The first match in store (or list) order, or null. */
    public E findFirst() {
        List<E> matches = matches();
        return matches.isEmpty() ? null : matches.get(0);
    }

    public long count() {
        return matches().size();
    }

    /** The objects that currently match, in store (or list) order. */
    List<E> matches() {
        List<E> matches = new ArrayList<E>();
        for (E object : list != null ? new ArrayList<E>(list) : Realm.rows(clazz)) {
            if (root.test(object)) {
                matches.add(object);
            }
        }
        return matches;
    }

    /** Sorts rows by the fields in turn; nulls come first in ascending order. */
    static <T> void sort(List<T> rows, final String[] fields, final Sort[] sortOrders) {
        Collections.sort(rows, new Comparator<T>() {
            public int compare(T a, T b) {
                for (int i = 0; i < fields.length; i++) {
                    int result = RealmQuery.compare(read(a, fields[i]), read(b, fields[i]));
                    if (result != 0) {
                        return sortOrders[i] == Sort.DESCENDING ? -result : result;
                    }
                }
                return 0;
            }
        });
    }

    /** Null-safe equality; numbers compare by value whatever their boxed type. */
    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return a == null ? b == null : a.equals(b);
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    /** The value of the named Java field, searched up the class chain. */
    static Object read(Object object, String name) {
        // A misspelled field name fails only when a condition tests an object, so a query over no
        // objects returns nothing. Realm checks the name against its schema as soon as the
        // condition is added, and throws IllegalArgumentException there.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return get(field, object);
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + object.getClass());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
