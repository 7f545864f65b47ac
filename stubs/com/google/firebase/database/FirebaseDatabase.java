// Stand-in (stubs/) for the Firebase Realtime Database client and server; see the README.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the Firebase Realtime Database client and its server: one in-memory JSON tree per
 * process. Leaves are Long, Double, Boolean or String; a bean is stored as a node whose keys are
 * its getters' names after "get"; a null write removes a node. Value
 * listeners get the node's current value once when attached and again after writes that change
 * it, always posted to the main looper.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private Map<String, Object> root = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        List<Object> before = new ArrayList<>();
        for (Registration registration : registrations) {
            before.add(read(registration.path));
        }
        Object normalized = normalize(value);
        if (path.isEmpty()) {
            root = normalized instanceof Map ? (Map<String, Object>) normalized : new HashMap<String, Object>();
        } else {
            Map<String, Object> node = root;
            for (String key : path.subList(0, path.size() - 1)) {
                Object child = node.get(key);
                if (!(child instanceof Map)) {
                    child = new HashMap<String, Object>();
                    node.put(key, child);
                }
                node = (Map<String, Object>) child;
            }
            String last = path.get(path.size() - 1);
            if (normalized == null) {
                node.remove(last);
            } else {
                node.put(last, normalized);
            }
            prune(root);
        }
        List<Registration> current = new ArrayList<>(registrations);
        for (int i = 0; i < current.size(); i++) {
            if (!Objects.equals(before.get(i), read(current.get(i).path))) {
                deliver(current.get(i));
            }
        }
    }

    synchronized void addListener(List<String> path, ValueEventListener listener, boolean single) {
        Registration registration = new Registration(path, listener, single);
        if (!single) {
            registrations.add(registration);
        }
        deliver(registration);
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.listener == listener && registration.path.equals(path)) {
                registrations.remove(i);
            }
        }
    }

    /**
     * Posts one delivery; writes made before it runs are seen together, as the value it hands on
     * is read when it runs.
     */
    private void deliver(final Registration registration) {
        if (registration.pending) {
            return;
        }
        registration.pending = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Object value;
                synchronized (FirebaseDatabase.this) {
                    registration.pending = false;
                    if (!registration.single && !registrations.contains(registration)) {
                        return;
                    }
                    value = read(registration.path);
                }
                registration.listener.onDataChange(new DataSnapshot(value));
            }
        });
    }

    /**
     * Numbers become Long or Double, maps are copied and beans become maps, as the server stores
     * them.
     */
    private static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value != null && !(value instanceof Number || value instanceof Boolean || value instanceof String)) {
            return normalize(beanToMap(value));
        }
        return value;
    }

    /** Each public no-argument getter getX of the bean gives key X, as the client maps beans. */
    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new HashMap<>();
        for (Method getter : bean.getClass().getMethods()) {
            if (getter.getName().startsWith("get") && getter.getParameterTypes().length == 0
                    && getter.getDeclaringClass() != Object.class) {
                try {
                    map.put(getter.getName().substring(3), getter.invoke(bean));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot store " + bean, e);
                }
            }
        }
        return map;
    }

    private static Object copy(Object node) {
        return node instanceof Map ? normalize(node) : node;
    }

    /** Removes maps left empty by a delete, as the server keeps no empty nodes. */
    private static boolean prune(Map<String, Object> node) {
        node.values().removeIf(child -> child instanceof Map && prune(castMap(child)));
        return node.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object node) {
        return (Map<String, Object>) node;
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean single;
        boolean pending;

        Registration(List<String> path, ValueEventListener listener, boolean single) {
            this.path = path;
            this.listener = listener;
            this.single = single;
        }
    }
}
