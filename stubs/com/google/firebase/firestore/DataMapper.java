// Part of the stand-in for Cloud Firestore (not served here): turns written values and objects into
// stored fields (String, Boolean, Long, Double, Date, List, Map, null), reads them back into the
// project's classes, and compares stored values the way queries order them.
package com.google.firebase.firestore;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class DataMapper {
    /** What a field path gives when a document has no such field (unlike a stored null). */
    static final Object ABSENT = new Object();

    private static final Map<Class<?>, Map<String, Property>> PROPERTIES = new ConcurrentHashMap<>();

    private DataMapper() {
    }

    // ---- writing -------------------------------------------------------------------------------

    /** The fields of a document written with set(): a Map, or an object read through its getters. */
    static Map<String, Object> encodeDocument(Object data) {
        if (data == null) {
            throw new IllegalArgumentException("Document data must not be null");
        }
        Object encoded = encode(data);
        if (!(encoded instanceof Map)) {
            throw new IllegalArgumentException("Document data must be a Map or an object, not "
                    + data.getClass().getName());
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> fields = (Map<String, Object>) encoded;
        return fields;
    }

    /**
     * A written value as it is kept: whole numbers become Long, decimals Double, collections and
     * arrays List, enums their name, other objects a Map of their getters and public fields. A
     * server timestamp stays a sentinel until its write is applied.
     */
    static Object encode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof FieldValue) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Map keys must be strings: " + entry.getKey());
                }
                map.put((String) entry.getKey(), encode(entry.getValue()));
            }
            return map;
        }
        // Any Collection is taken here, a Set included, and stored as a list. The public Firestore
        // mapper accepts only a List and throws for other collections.
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(encode(item));
            }
            return list;
        }
        // Arrays are stored here as lists, element by element. The public Firestore mapper throws
        // instead and asks for a List.
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(encode(Array.get(value, i)));
            }
            return list;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Number || value instanceof Character || value instanceof CharSequence) {
            throw new IllegalArgumentException("Unsupported value type " + value.getClass().getName());
        }
        return encodeObject(value);
    }

    /** Getters getX (field "x") and isX (field "isX", as a Kotlin property isX), public fields. */
    private static Map<String, Object> encodeObject(Object object) {
        // Annotations such as @Exclude, @PropertyName and @ServerTimestamp are ignored here,
        // unlike in the public Firestore mapper, which honours them. So every public field and
        // getter is written under its plain name.
        Map<String, Object> map = new TreeMap<>();
        for (Field field : object.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                try {
                    map.put(field.getName(), encode(field.get(object)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (Method method : object.getClass().getMethods()) {
            String name = getterProperty(method);
            if (name != null) {
                try {
                    map.put(name, encode(method.invoke(object)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Could not read " + method, e.getCause());
                }
            }
        }
        return new LinkedHashMap<>(map);
    }

    private static String getterProperty(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                || method.getDeclaringClass() == Object.class || method.isBridge()
                || method.isSynthetic() || method.getReturnType() == void.class) {
            return null;
        }
        String name = method.getName();
        if (name.startsWith("get") && name.length() > 3) {
            return decapitalize(name.substring(3));
        }
        // A boolean isX() is stored under "isX" here. The public Firestore mapper strips the "is"
        // prefix, so isActive() is stored as "active" there.
        if (name.startsWith("is") && name.length() > 2 && isBoolean(method.getReturnType())) {
            return name;
        }
        return null;
    }

    // ---- stored values -------------------------------------------------------------------------

    /** A deep copy of a stored value, with each server timestamp replaced by the given time. */
    static Object resolve(Object value, Date now) {
        return copy(value, now);
    }

    /** A deep copy of a stored value, so no caller can change what the database keeps. */
    static Object copy(Object value) {
        return copy(value, null);
    }

    private static Object copy(Object value, Date now) {
        if (now != null && FieldValue.isServerTimestamp(value)) {
            return new Date(now.getTime());
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), copy(entry.getValue(), now));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copy(item, now));
            }
            return list;
        }
        return value;
    }

    /** "a.b.c" as its segments. */
    static List<String> fieldPath(String path) {
        if (path == null || path.isEmpty() || path.startsWith(".") || path.endsWith(".")
                || path.contains("..")) {
            throw new IllegalArgumentException("Invalid field path: " + path);
        }
        return Arrays.asList(path.split("\\."));
    }

    /** The value at a field path, or ABSENT. */
    static Object valueAt(Map<String, Object> fields, List<String> path) {
        Object current = fields;
        for (String segment : path) {
            if (!(current instanceof Map) || !((Map<?, ?>) current).containsKey(segment)) {
                return ABSENT;
            }
            current = ((Map<?, ?>) current).get(segment);
        }
        return current;
    }

    /** Sets the value at a field path, making (or replacing non-map values with) nested maps. */
    @SuppressWarnings("unchecked")
    static void setAt(Map<String, Object> fields, List<String> path, Object value) {
        Map<String, Object> current = fields;
        for (String segment : path.subList(0, path.size() - 1)) {
            Object next = current.get(segment);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                current.put(segment, next);
            }
            current = (Map<String, Object>) next;
        }
        current.put(path.get(path.size() - 1), value);
    }

    /**
     * Query order of stored values: null, booleans, numbers (by value), dates, strings, lists,
     * maps.
     */
    static int compare(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            if (a instanceof Long && b instanceof Long) {
                return Long.compare((Long) a, (Long) b);
            }
            // Double.compare ranks NaN above every number. Firestore's query order puts NaN before
            // all other numbers.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof List) {
            Iterator<?> itA = ((List<?>) a).iterator();
            Iterator<?> itB = ((List<?>) b).iterator();
            while (itA.hasNext() && itB.hasNext()) {
                int c = compare(itA.next(), itB.next());
                if (c != 0) {
                    return c;
                }
            }
            return Boolean.compare(itA.hasNext(), itB.hasNext());
        }
        if (a instanceof Map) {
            Iterator<? extends Map.Entry<?, ?>> itA = new TreeMap<>((Map<?, ?>) a).entrySet().iterator();
            Iterator<? extends Map.Entry<?, ?>> itB = new TreeMap<>((Map<?, ?>) b).entrySet().iterator();
            while (itA.hasNext() && itB.hasNext()) {
                Map.Entry<?, ?> entryA = itA.next();
                Map.Entry<?, ?> entryB = itB.next();
                int c = ((String) entryA.getKey()).compareTo((String) entryB.getKey());
                if (c == 0) {
                    c = compare(entryA.getValue(), entryB.getValue());
                }
                if (c != 0) {
                    return c;
                }
            }
            return Boolean.compare(itA.hasNext(), itB.hasNext());
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        if (value instanceof List) return 5;
        return 6;
    }

    // ---- reading into objects ------------------------------------------------------------------

    /**
     * An object of the class made with its no-arg constructor and filled from the fields: through
     * setters setX (from field "x"; also from "isX" when the class has a boolean isX(), as a Kotlin
     * property isX compiles) or public fields of the field's name. Fields without a property are
     * left out.
     */
    static <T> T toObject(Map<String, Object> fields, Class<T> type) {
        T object;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Could not deserialize object. Class " + type.getName()
                    + " has no no-arg constructor", e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Could not create " + type.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not create " + type.getName(), e);
        }
        Map<String, Property> properties = properties(type);
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            Property property = properties.get(entry.getKey());
            if (property != null) {
                Object value = convert(entry.getValue(), property.type, entry.getKey());
                if (value != null || !property.isPrimitive()) {
                    property.set(object, value);
                }
            }
        }
        return object;
    }

    private static Map<String, Property> properties(Class<?> type) {
        Map<String, Property> cached = PROPERTIES.get(type);
        if (cached != null) {
            return cached;
        }
        Map<String, Property> properties = new LinkedHashMap<>();
        for (Field field : type.getFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                properties.put(field.getName(), new Property(field.getGenericType(), null, field));
            }
        }
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1
                    || method.isBridge() || method.isSynthetic()
                    || !name.startsWith("set") || name.length() <= 3) {
                continue;
            }
            Property property = new Property(method.getGenericParameterTypes()[0], method, null);
            properties.put(decapitalize(name.substring(3)), property);
            try {
                Method isGetter = type.getMethod("is" + name.substring(3));
                if (isBoolean(isGetter.getReturnType())) {
                    properties.put(isGetter.getName(), property);
                }
            } catch (NoSuchMethodException ignored) {
                // not a Kotlin "is" property
            }
        }
        PROPERTIES.put(type, properties);
        return properties;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Type type, String where) {
        if (type instanceof WildcardType) {
            return convert(value, ((WildcardType) type).getUpperBounds()[0], where);
        }
        if (type instanceof TypeVariable) {
            return convert(value, Object.class, where);
        }
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (Map.class.isAssignableFrom(raw)) {
                if (!(value instanceof Map) || !raw.isAssignableFrom(LinkedHashMap.class)) {
                    throw mismatch(value, raw, where);
                }
                Map<String, Object> map = new LinkedHashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    map.put((String) entry.getKey(),
                            convert(entry.getValue(), arguments[1], where + "." + entry.getKey()));
                }
                return map;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                if (!(value instanceof List)) {
                    throw mismatch(value, raw, where);
                }
                Collection<Object> collection;
                // A Set-typed property is filled here with a LinkedHashSet. The public Firestore
                // mapper reads collections only into List types and throws for others.
                if (raw.isAssignableFrom(ArrayList.class)) {
                    collection = new ArrayList<>();
                } else if (raw.isAssignableFrom(LinkedHashSet.class)) {
                    collection = new LinkedHashSet<>();
                } else {
                    throw mismatch(value, raw, where);
                }
                for (Object item : (List<?>) value) {
                    collection.add(convert(item, arguments[0], where));
                }
                return collection;
            }
            return convert(value, raw, where);
        }
        Class<?> target = (Class<?>) type;
        if (target == Object.class) {
            return copy(value);
        }
        if (target == String.class) {
            if (value instanceof String) return value;
            throw mismatch(value, target, where);
        }
        if (target == boolean.class || target == Boolean.class) {
            if (value instanceof Boolean) return value;
            throw mismatch(value, target, where);
        }
        if (target.isPrimitive() || Number.class.isAssignableFrom(target)) {
            if (!(value instanceof Number)) throw mismatch(value, target, where);
            Number number = (Number) value;
            if (target == long.class || target == Long.class) return number.longValue();
            // A stored long outside the int range is cut down silently here, so 3000000000 becomes
            // -1294967296. The public Firestore mapper throws for a value out of the 32-bit range.
            if (target == int.class || target == Integer.class) return number.intValue();
            if (target == double.class || target == Double.class) return number.doubleValue();
            if (target == float.class || target == Float.class) return number.floatValue();
            if (target == short.class || target == Short.class) return number.shortValue();
            if (target == byte.class || target == Byte.class) return number.byteValue();
            if (target == Number.class) return number;
            throw mismatch(value, target, where);
        }
        if (target == Date.class) {
            if (value instanceof Date) return new Date(((Date) value).getTime());
            throw mismatch(value, target, where);
        }
        if (target.isEnum()) {
            if (value instanceof String) return Enum.valueOf((Class<Enum>) target, (String) value);
            throw mismatch(value, target, where);
        }
        if (Map.class.isAssignableFrom(target) || Collection.class.isAssignableFrom(target)) {
            Type elements = Map.class.isAssignableFrom(target)
                    ? new Parameterized(target, String.class, Object.class)
                    : new Parameterized(target, Object.class);
            return convert(value, elements, where);
        }
        if (value instanceof Map && !target.isArray() && !target.isInterface()) {
            return toObject((Map<String, Object>) value, target);
        }
        throw mismatch(value, target, where);
    }

    private static RuntimeException mismatch(Object value, Class<?> target, String where) {
        return new RuntimeException("Could not deserialize object. Failed to convert a value of type "
                + value.getClass().getName() + " to " + target.getName() + " (found in field '"
                + where + "')");
    }

    private static boolean isBoolean(Class<?> type) {
        return type == boolean.class || type == Boolean.class;
    }

    /**
     * An all-caps run at the start is kept here, so getURL gives "URL". The public Firestore
     * mapper lowercases the whole leading run of capitals and gives "url".
     */
    private static String decapitalize(String name) {
        if (name.length() > 1 && Character.isUpperCase(name.charAt(0))
                && Character.isUpperCase(name.charAt(1))) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static final class Property {
        final Type type;
        final Method setter;
        final Field field;

        Property(Type type, Method setter, Field field) {
            this.type = type;
            this.setter = setter;
            this.field = field;
        }

        boolean isPrimitive() {
            return type instanceof Class && ((Class<?>) type).isPrimitive();
        }

        void set(Object target, Object value) {
            try {
                if (setter != null) {
                    setter.invoke(target, value);
                } else {
                    field.set(target, value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Could not set " + (setter != null ? setter : field),
                        e.getCause());
            }
        }
    }

    /** Map<String, Object> or List<Object> for a property typed by a raw Map or Collection. */
    private static final class Parameterized implements ParameterizedType {
        private final Class<?> raw;
        private final Type[] arguments;

        Parameterized(Class<?> raw, Type... arguments) {
            this.raw = raw;
            this.arguments = arguments;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return arguments.clone();
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
