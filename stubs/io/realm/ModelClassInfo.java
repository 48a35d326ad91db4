// Part of the in-memory stand-in for Realm 2.x (not served): what reflection finds on a model class.
// Stored fields are the declared, non-static, non-transient fields without @Ignore, of the class and
// its superclasses below RealmObject.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ModelClassInfo {

    private static final Map<Class<?>, ModelClassInfo> CACHE = new ConcurrentHashMap<Class<?>, ModelClassInfo>();

    final Class<?> type;
    final List<Field> fields;
    final Field primaryKey;
    private final Map<String, Field> byName;

    private ModelClassInfo(Class<?> type) {
        this.type = type;
        List<Field> found = new ArrayList<Field>();
        Map<String, Field> names = new LinkedHashMap<String, Field>();
        Field key = null;
        // Fields of superclasses between the class and RealmObject are stored too, while Realm
        // itself does not let one model class extend another.
        for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class) || names.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                found.add(field);
                names.put(field.getName(), field);
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    // A second @PrimaryKey field quietly replaces the one found before, whereas
                    // Realm's annotation processor rejects a class that has more than one primary
                    // key.
                    key = field;
                }
            }
        }
        this.fields = Collections.unmodifiableList(found);
        this.byName = names;
        this.primaryKey = key;
    }

    static ModelClassInfo of(Class<?> type) {
        // Only RealmObject subclasses pass here, while Realm also accepts classes that implement
        // RealmModel and carry @RealmClass.
        if (!RealmObject.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException(type.getName() + " is not a RealmObject subclass; this in-memory Realm stores only those");
        }
        ModelClassInfo info = CACHE.get(type);
        if (info == null) {
            info = new ModelClassInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    Field field(String name) {
        Field field = byName.get(name);
        if (field == null) {
            throw new IllegalArgumentException("Field '" + name + "' does not exist in " + type.getSimpleName());
        }
        return field;
    }

    static boolean isLink(Field field) {
        return RealmModel.class.isAssignableFrom(field.getType());
    }

    static boolean isList(Field field) {
        return RealmList.class.isAssignableFrom(field.getType());
    }

    static boolean isRequired(Field field) {
        return field.isAnnotationPresent(Required.class);
    }

    /**
     * The element class of a RealmList field, from its declared type argument.
     */
    static Class<?> elementType(Field field) {
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
        }
        throw new IllegalArgumentException("Cannot tell the element type of " + field.getName() + " in " + field.getDeclaringClass().getSimpleName());
    }

    Object newInstance() {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " must have a constructor with no arguments", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create " + type.getName(), e);
        }
    }

    static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Converts a number to the boxed or primitive number type of a field, e.g. an Integer key for a
     * Long field. Other values are returned as they are.
     */
    static Object convert(Object value, Class<?> target) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (target == Long.class || target == long.class) {
            return number.longValue();
        } else if (target == Integer.class || target == int.class) {
            return number.intValue();
        } else if (target == Short.class || target == short.class) {
            return number.shortValue();
        } else if (target == Byte.class || target == byte.class) {
            return number.byteValue();
        } else if (target == Double.class || target == double.class) {
            return number.doubleValue();
        } else if (target == Float.class || target == float.class) {
            return number.floatValue();
        }
        return value;
    }
}
