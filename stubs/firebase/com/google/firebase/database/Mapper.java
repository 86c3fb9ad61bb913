// Part of the Firebase Realtime Database stand-in: converts between app values and the tree form
// (Map<String,Object> with String/Long/Double/Boolean leaves; lists become maps keyed "0".."n-1"),
// maps tree values into app classes (no-arg constructor, then setters or fields along the class
// chain), and holds the key and value orderings.
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Mapper {

    private Mapper() {
    }

    /** Keys that read as 32-bit integers come first, numerically; then the rest, as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private static Integer asInt(String s) {
        if (!s.matches("-?(0|[1-9][0-9]{0,9})") || s.equals("-0")) return null;
        long v = Long.parseLong(s);
        return v < Integer.MIN_VALUE || v > Integer.MAX_VALUE ? null : (int) v;
    }

    /** Child-value order: missing, false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) return ra < rb ? -1 : 1;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    static List<String> splitPath(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segments.add(s);
        }
        return segments;
    }

    static Object deepCopy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) e.getKey(), deepCopy(e.getValue()));
        }
        return copy;
    }

    // ---- app value -> tree ----

    /** Tree form of value; null for null, and for empty maps / lists (the tree has no empty nodes). */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        // Characters and enums become strings here, an enum through toString(), whereas Firebase
        // rejects Character values and writes an enum by its name().
        if (value instanceof Character || value instanceof Enum) return value.toString();
        Map<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Map keys of any type are turned into strings here, whereas Firebase accepts only
                // String keys and throws for any other.
                putTree(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object element : (Collection<?>) value) putTree(map, String.valueOf(i++), element);
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) putTree(map, String.valueOf(i), Array.get(value, i));
        } else {
            beanToTree(value, map);
        }
        return map.isEmpty() ? null : map;
    }

    private static void putTree(Map<String, Object> map, String key, Object value) {
        Object tree = toTree(value);
        if (tree != null) map.put(key, tree);
    }

    private static void beanToTree(Object bean, Map<String, Object> map) {
        // Annotations such as @Exclude and @PropertyName are not read here, so every public getter
        // and public field is written, whereas Firebase honours them.
        for (Class<?> c = bean.getClass(); c != null && !isLibraryClass(c); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                String name = propertyOfGetter(m);
                if (name == null || map.containsKey(name)) continue;
                try {
                    m.setAccessible(true);
                    putTree(map, name, m.invoke(bean));
                } catch (Exception e) {
                    // a getter that cannot be read here (e.g. derived from a null field) is left out
                }
            }
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || Modifier.isTransient(mod)
                        || map.containsKey(f.getName())) continue;
                try {
                    putTree(map, f.getName(), f.get(bean));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static String propertyOfGetter(Method m) {
        int mod = m.getModifiers();
        if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || m.getParameterTypes().length != 0
                || m.getReturnType() == void.class || m.isSynthetic()) return null;
        String n = m.getName();
        String base;
        if (n.startsWith("get") && n.length() > 3) {
            base = n.substring(3);
        } else if (n.startsWith("is") && n.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            base = n.substring(2);
        } else {
            return null;
        }
        return Character.toLowerCase(base.charAt(0)) + base.substring(1);
    }

    private static boolean isLibraryClass(Class<?> c) {
        String n = c.getName();
        return n.startsWith("java.") || n.startsWith("android.") || n.startsWith("io.realm.");
    }

    // ---- tree -> plain Java / app classes ----

    /** Maps stay maps (keeping iteration order), except those keyed exactly "0".."n-1", which become lists. */
    static Object toPlain(Object node) {
        // Only keys exactly "0" to "n-1" give a list here, whereas Firebase also returns a list,
        // padded with nulls, when more than half of the indexes up to the largest key are present.
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        boolean isList = true;
        for (int i = 0; i < map.size() && isList; i++) isList = map.containsKey(String.valueOf(i));
        if (isList) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < map.size(); i++) list.add(toPlain(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> plain = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) plain.put((String) e.getKey(), toPlain(e.getValue()));
        return plain;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object fromTree(Object value, Type type) {
        if (value == null) return null;
        Class<?> raw = rawClass(type);
        if (raw == Object.class) return toPlain(value);
        if (raw == String.class) {
            if (value instanceof Map) throw failed(value, raw);
            // Numbers and booleans are turned into text here, whereas Firebase throws when a
            // non-string value is read into a String.
            return String.valueOf(value);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (!(value instanceof Boolean)) throw failed(value, raw);
            return value;
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            if (!(value instanceof Number)) throw failed(value, raw);
            Number n = (Number) value;
            if (raw == long.class || raw == Long.class) return n.longValue();
            // Narrowing has no range check here, so 3000000000L read as int gives -1294967296,
            // whereas Firebase throws for values outside the 32-bit range.
            if (raw == int.class || raw == Integer.class) return n.intValue();
            if (raw == double.class || raw == Double.class) return n.doubleValue();
            if (raw == float.class || raw == Float.class) return n.floatValue();
            if (raw == short.class || raw == Short.class) return n.shortValue();
            if (raw == byte.class || raw == Byte.class) return n.byteValue();
            if (raw == Number.class) return n;
            throw failed(value, raw);
        }
        if (raw.isEnum()) return Enum.valueOf((Class<Enum>) raw, String.valueOf(value));
        if (Map.class.isAssignableFrom(raw)) {
            if (!(value instanceof Map)) throw failed(value, raw);
            Map<String, Object> out = (Map<String, Object>) newInstance(raw, LinkedHashMap.class);
            Type valueType = typeArgument(type, 1);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.put((String) e.getKey(), fromTree(e.getValue(), valueType));
            }
            return out;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            if (!(value instanceof Map)) throw failed(value, raw);
            Collection<Object> out = (Collection<Object>) newInstance(raw, ArrayList.class);
            Type elementType = typeArgument(type, 0);
            Map<?, ?> map = (Map<?, ?>) value;
            List<String> keys = new ArrayList<>();
            for (Object k : map.keySet()) keys.add((String) k);
            Collections.sort(keys, KEY_ORDER);
            for (String k : keys) out.add(fromTree(map.get(k), elementType));
            return out;
        }
        if (!(value instanceof Map)) throw failed(value, raw);
        return mapToBean((Map<?, ?>) value, raw);
    }

    private static Object mapToBean(Map<?, ?> map, Class<?> type) {
        Object bean = newInstance(type, null);
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String key = (String) e.getKey();
            try {
                Method setter = findSetter(type, key);
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(bean, fromTree(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                // Firebase logs a warning for a key with no setter or field, whereas here such
                // keys are passed over without any message.
                Field field = findField(type, key);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, fromTree(e.getValue(), field.getGenericType()));
                }
                // keys with no matching setter or field are ignored
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Could not set " + key + " on " + type.getName(), ex);
            }
        }
        return bean;
    }

    private static Method findSetter(Class<?> type, String property) {
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == 1
                        && !Modifier.isStatic(m.getModifiers())) return m;
            }
        }
        return null;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) return f;
            }
        }
        return null;
    }

    private static Object newInstance(Class<?> type, Class<?> fallback) {
        Class<?> make = type;
        if (fallback != null && (type.isInterface() || Modifier.isAbstract(type.getModifiers()))) make = fallback;
        try {
            Constructor<?> ctor = make.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(make.getName() + " needs a no-argument constructor", e);
        }
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        return Object.class; // type variables and wildcards
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) return args[index];
        }
        return Object.class;
    }

    private static IllegalArgumentException failed(Object value, Class<?> type) {
        return new IllegalArgumentException("Failed to convert a value of type "
                + value.getClass().getName() + " to " + type.getName());
    }
}
