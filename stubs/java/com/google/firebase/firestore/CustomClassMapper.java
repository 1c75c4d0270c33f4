// Part of the com.google.firebase.firestore stand-in (firebase-firestore): DocumentSnapshot.toObject, mapping stored fields onto a model class.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * As in Firestore, a property is a public setter ("setBadgeID" is property "badgeID": the
 * leading capitals of the rest are lower-cased) or else a public field. Stored fields with no
 * property are skipped; a value of the wrong type throws. Long fills int/long, any number fills
 * double/float, Date fills Date, arrays fill List/ArrayList and maps fill Map/HashMap or another
 * model class.
 */
final class CustomClassMapper {

    private CustomClassMapper() {
    }

    static <T> T convertToCustomClass(Map<String, Object> data, Class<T> valueType) {
        return valueType.cast(convert(data, valueType, valueType.getSimpleName()));
    }

    private interface Property {
        Type type();

        void set(Object target, Object value) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Type type, String where) {
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            if (value == null) {
                return null;
            }
            // Firebase accepts only List among Collection types and throws for others such as Set;
            // this stub builds an ArrayList for any Collection.
            if (Collection.class.isAssignableFrom(raw)) {
                if (!(value instanceof List)) {
                    throw fail(value, type, where);
                }
                List<Object> list = new ArrayList<>();
                for (Object item : (List<Object>) value) {
                    list.add(convert(item, parameterized.getActualTypeArguments()[0], where));
                }
                return list;
            }
            if (Map.class.isAssignableFrom(raw)) {
                if (!(value instanceof Map)) {
                    throw fail(value, type, where);
                }
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                    map.put(entry.getKey(), convert(entry.getValue(), parameterized.getActualTypeArguments()[1], where + "." + entry.getKey()));
                }
                return map;
            }
            return convert(value, raw, where);
        }
        if (type instanceof WildcardType) {
            return convert(value, ((WildcardType) type).getUpperBounds()[0], where);
        }
        if (type instanceof TypeVariable) {
            return Values.copy(value);
        }
        Class<?> cls = (Class<?>) type;
        if (value == null) {
            return null;
        }
        if (cls == Object.class) {
            return Values.copy(value);
        }
        if (cls == String.class) {
            if (value instanceof String) {
                return value;
            }
            throw fail(value, type, where);
        }
        if (cls == int.class || cls == Integer.class) {
            // Firebase also accepts a Double for int or long when it lies in range; this stub
            // rejects every Double here.
            if (value instanceof Long || value instanceof Integer) {
                long l = ((Number) value).longValue();
                if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
                    throw new RuntimeException("Numeric value out of 32-bit integer range: " + l + " (in " + where + ")");
                }
                return (int) l;
            }
            throw fail(value, type, where);
        }
        if (cls == long.class || cls == Long.class) {
            if (value instanceof Long || value instanceof Integer) {
                return ((Number) value).longValue();
            }
            throw fail(value, type, where);
        }
        if (cls == double.class || cls == Double.class) {
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            throw fail(value, type, where);
        }
        if (cls == float.class || cls == Float.class) {
            if (value instanceof Number) {
                return ((Number) value).floatValue();
            }
            throw fail(value, type, where);
        }
        if (cls == boolean.class || cls == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            throw fail(value, type, where);
        }
        // Firebase also reads Timestamp into Date and supports Timestamp, GeoPoint and Blob
        // properties; this stub maps none of these.
        if (cls == Date.class) {
            if (value instanceof Date) {
                return new Date(((Date) value).getTime());
            }
            throw fail(value, type, where);
        }
        if (cls == DocumentReference.class) {
            if (value instanceof DocumentReference) {
                return value;
            }
            throw fail(value, type, where);
        }
        if (cls.isEnum()) {
            if (value instanceof String) {
                return Enum.valueOf(cls.asSubclass(Enum.class), (String) value);
            }
            throw fail(value, type, where);
        }
        if (Collection.class.isAssignableFrom(cls) || Map.class.isAssignableFrom(cls)) {
            if ((value instanceof List && Collection.class.isAssignableFrom(cls)) || (value instanceof Map && Map.class.isAssignableFrom(cls))) {
                return Values.copy(value);
            }
            throw fail(value, type, where);
        }
        if (value instanceof Map) {
            return toBean((Map<String, Object>) value, cls, where);
        }
        throw fail(value, type, where);
    }

    private static Object toBean(Map<String, Object> data, Class<?> cls, String where) {
        Object bean;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Class " + cls.getName() + " does not define a no-argument constructor.");
        } catch (Exception e) {
            throw new RuntimeException("Could not create an instance of " + cls.getName(), e);
        }
        Map<String, Property> properties = properties(cls);
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Property property = properties.get(entry.getKey());
            if (property == null) {
                continue; // Firestore logs "No setter/field for X found on class" and goes on
            }
            Object converted = convert(entry.getValue(), property.type(), where + "." + entry.getKey());
            if (converted == null && property.type() instanceof Class && ((Class<?>) property.type()).isPrimitive()) {
                continue;
            }
            try {
                property.set(bean, converted);
            } catch (Exception e) {
                throw new RuntimeException("Could not set " + entry.getKey() + " on " + cls.getName(), e);
            }
        }
        return bean;
    }

    private static Map<String, Property> properties(Class<?> cls) {
        Map<String, Property> properties = new LinkedHashMap<>();
        for (final Method method : cls.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 1
                    || !method.getName().startsWith("set") || method.getName().length() == 3) {
                continue;
            }
            properties.put(serializedName(method.getName().substring(3)), new Property() {
                @Override
                public Type type() {
                    return method.getGenericParameterTypes()[0];
                }

                @Override
                public void set(Object target, Object value) throws Exception {
                    method.invoke(target, value);
                }
            });
        }
        for (final Field field : cls.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || Modifier.isFinal(modifiers)
                    || properties.containsKey(field.getName())) {
                continue;
            }
            properties.put(field.getName(), new Property() {
                @Override
                public Type type() {
                    return field.getGenericType();
                }

                @Override
                public void set(Object target, Object value) throws Exception {
                    field.set(target, value);
                }
            });
        }
        return properties;
    }

    /** "BadgeID" gives "badgeID", "URL" gives "url", "Name" gives "name". */
    private static String serializedName(String rest) {
        char[] chars = rest.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static RuntimeException fail(Object value, Type type, String where) {
        return new RuntimeException("Could not deserialize object. Failed to convert value of type "
                + value.getClass().getName() + " to " + type.getTypeName() + " (found in field '" + where + "')");
    }
}
