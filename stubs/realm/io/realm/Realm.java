// Stand-in for Realm: every instance works on one in-memory store shared by the whole process,
// so writes through one instance are seen by all, and close() leaves the store (and the closed
// instance) usable. copyToRealmOrUpdate copies an object graph into the store, updating stored
// objects in place when their @PrimaryKey matches, as Realm does.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.internal.ImplicitTransaction;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {

    /** Stored objects per class, in insertion order. */
    private static final Map<Class<?>, List<Object>> STORE = new LinkedHashMap<Class<?>, List<Object>>();
    /** Identity set of the stored objects (nested ones included). */
    private static final Set<Object> MANAGED =
            Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    /** Counts writes, so live results know when to run their query again. */
    private static long version;
    private static RealmConfiguration defaultConfiguration = new RealmConfiguration.Builder().build();
    private static ImplicitTransaction proxyTables;

    final long threadId = Thread.currentThread().getId();
    private final RealmConfiguration configuration;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    /** The store lives in memory: there is nothing to open. */
    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return new Realm(defaultConfiguration);
    }

    public String getPath() {
        return configuration.getPath();
    }

    /** The store is never closed, so an instance stays usable. */
    void checkIfValid() {
    }

    /** Other instances and results keep working; the store is shared. */
    public void close() {
    }

    /** Writes go straight to the store. */
    public void beginTransaction() {
    }

    /** Makes live results run their queries again. */
    public void commitTransaction() {
        version++;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        E object = newInstance(clazz);
        store(object);
        version++;
        return object;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        E stored = (E) copy(object, new IdentityHashMap<Object, Object>());
        version++;
        return stored;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        IdentityHashMap<Object, Object> copied = new IdentityHashMap<Object, Object>();
        List<E> stored = new ArrayList<E>();
        for (E object : objects) {
            stored.add((E) copy(object, copied));
        }
        version++;
        return stored;
    }

    public void deleteAll() {
        STORE.clear();
        MANAGED.clear();
        version++;
    }

    static long version() {
        return version;
    }

    /** A copy of the stored objects of one class. */
    @SuppressWarnings("unchecked")
    static <E> List<E> rows(Class<E> clazz) {
        List<Object> rows = STORE.get(clazz);
        return rows == null ? new ArrayList<E>() : new ArrayList<E>((List<E>) rows);
    }

    /** Internal tables used by table-backed proxies. */
    static ImplicitTransaction tables() {
        if (proxyTables == null) {
            proxyTables = new ImplicitTransaction(defaultConfiguration.getPath());
        }
        return proxyTables;
    }

    /**
     * Returns the stored counterpart of object: object itself when already stored; else the stored
     * object with the same primary key, its fields overwritten; else a new stored copy. Nested
     * models are copied the same way; copied maps each given object to its stored one.
     */
    @SuppressWarnings("unchecked")
    private static Object copy(Object object, Map<Object, Object> copied) {
        if (object == null || MANAGED.contains(object)) {
            return object;
        }
        if (copied.containsKey(object)) {
            return copied.get(object);
        }
        Class<?> clazz = object.getClass();
        List<Field> fields = fields(clazz);
        Object target = null;
        for (Field field : fields) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                Object key = RealmQuery.get(field, object);
                List<Object> rows = STORE.get(clazz);
                for (Object row : rows == null ? Collections.emptyList() : rows) {
                    if (RealmQuery.same(RealmQuery.get(field, row), key)) {
                        target = row;
                        break;
                    }
                }
            }
        }
        boolean isNew = target == null;
        if (isNew) {
            target = newInstance(clazz);
        }
        copied.put(object, target);
        for (Field field : fields) {
            Object value = RealmQuery.get(field, object);
            if (value instanceof RealmModel) {
                value = copy(value, copied);
            } else if (RealmList.class.isAssignableFrom(field.getType())) {
                // A stored object's list is never null, and an updated one keeps its list object.
                RealmList<RealmModel> list = new RealmList<RealmModel>();
                if (value != null) {
                    for (Object element : (List<?>) value) {
                        list.add((RealmModel) copy(element, copied));
                    }
                }
                Object current = RealmQuery.get(field, target);
                if (current != null) {
                    RealmList<RealmModel> currentList = (RealmList<RealmModel>) current;
                    currentList.clear();
                    currentList.addAll(list);
                    continue;
                }
                value = list;
            }
            set(field, target, value);
        }
        if (isNew) {
            store(target);
        }
        return target;
    }

    private static void store(Object object) {
        List<Object> rows = STORE.get(object.getClass());
        if (rows == null) {
            rows = new ArrayList<Object>();
            STORE.put(object.getClass(), rows);
        }
        rows.add(object);
        MANAGED.add(object);
    }

    /** The instance fields of clazz and its superclasses. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static void set(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No no-argument constructor: " + clazz, e);
        }
    }
}
