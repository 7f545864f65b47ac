// Stand-in (stubs/) for the Firebase Realtime Database client; see the README.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database client's snapshot: a copy of one node's value.
 * getValue maps a node onto a bean by calling the setter named "set" + key.
 */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (value == null) {
            return null;
        }
        Object converted = convert(value, type);
        return type.isPrimitive() ? (T) converted : type.cast(converted);
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return (Boolean) value;
        }
        if (type == String.class || type == Object.class || !(value instanceof Map)) {
            return value;
        }
        try {
            Object bean = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Method setter = findSetter(type, "set" + entry.getKey());
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getParameterTypes()[0]));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot map " + value + " to " + type, e);
        }
    }

    private static Method findSetter(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                return method;
            }
        }
        return null;
    }
}
