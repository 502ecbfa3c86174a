// Stand-in for Realm Java (not served here): the stored fields of a model class, found by
// reflection. Realm keeps the non-static, non-transient fields declared in the class or its
// superclasses; one of them may be the @PrimaryKey.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ModelInfo {

    /** The kinds of values Realm stores; a query value must be of its field's kind. */
    enum Kind { STRING, INTEGER, BOOLEAN, FLOAT, DATE, BINARY, OBJECT, LIST }

    private static final Map<Class<?>, ModelInfo> CACHE = new ConcurrentHashMap<>();

    final Class<?> type;
    final List<Field> fields;
    final Field primaryKey;
    private final Map<String, Field> byName;

    private ModelInfo(Class<?> type) {
        this.type = type;
        List<Class<?>> chain = new ArrayList<>();
        // Superclass fields are gathered here, while Realm rejects models that extend a class
        // other than RealmObject.
        for (Class<?> c = type; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<Field> found = new ArrayList<>();
        Map<String, Field> names = new HashMap<>();
        Field key = null;
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // A field marked @Ignore is still stored here; Realm leaves it out.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                Kind kind = kindOf(f.getType());
                if (kind == null || (kind == Kind.LIST && kindOf(elementType(f)) == null)) {
                    throw new IllegalArgumentException("Field '" + f.getName() + "' of " + type.getName()
                            + " has the type " + f.getGenericType().getTypeName()
                            + ", which Realm can't store");
                }
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    if (key != null) {
                        throw new IllegalArgumentException(type.getName() + " has more than one @PrimaryKey");
                    }
                    if (kind != Kind.STRING && kind != Kind.INTEGER) {
                        throw new IllegalArgumentException("@PrimaryKey field '" + f.getName() + "' of "
                                + type.getName() + " must be a String or an integer");
                    }
                    key = f;
                }
                f.setAccessible(true);
                found.add(f);
                names.put(f.getName(), f);
            }
        }
        this.fields = Collections.unmodifiableList(found);
        this.byName = names;
        this.primaryKey = key;
    }

    static ModelInfo of(Class<?> type) {
        return CACHE.computeIfAbsent(type, ModelInfo::new);
    }

    String name() {
        return type.getSimpleName();
    }

    /** The stored field of this name; unknown names throw, as in Realm. */
    Field field(String name) {
        Field f = byName.get(name);
        if (f == null) {
            throw new IllegalArgumentException("Invalid field name: '" + name + "' does not refer to a stored field of class "
                    + type.getSimpleName());
        }
        return f;
    }

    /** The primary key of a model object, with every integer as a Long. */
    Object keyOf(Object object) {
        return keyValue(get(primaryKey, object));
    }

    static Object keyValue(Object value) {
        return value instanceof Number ? (Object) ((Number) value).longValue() : value;
    }

    Object newInstance() {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            // A private constructor is used too, while Realm needs a public one without arguments.
            c.setAccessible(true);
            return c.newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " needs a constructor without arguments, as Realm requires");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create a " + type.getName(), e);
        }
    }

    static Object get(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object object, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isList(Field f) {
        return RealmList.class.isAssignableFrom(f.getType());
    }

    /** The element class of a RealmList field. */
    static Class<?> elementType(Field f) {
        Type t = f.getGenericType();
        if (t instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
            if (arg instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) arg).getRawType();
            }
        }
        return Object.class;
    }

    static Kind kindOf(Class<?> c) {
        if (c == String.class) {
            return Kind.STRING;
        }
        if (c == int.class || c == Integer.class || c == long.class || c == Long.class
                || c == short.class || c == Short.class || c == byte.class || c == Byte.class) {
            return Kind.INTEGER;
        }
        if (c == boolean.class || c == Boolean.class) {
            return Kind.BOOLEAN;
        }
        if (c == float.class || c == Float.class || c == double.class || c == Double.class) {
            return Kind.FLOAT;
        }
        if (c == Date.class) {
            return Kind.DATE;
        }
        if (c == byte[].class) {
            return Kind.BINARY;
        }
        if (RealmModel.class.isAssignableFrom(c)) {
            return Kind.OBJECT;
        }
        if (RealmList.class.isAssignableFrom(c)) {
            return Kind.LIST;
        }
        return null;
    }
}
