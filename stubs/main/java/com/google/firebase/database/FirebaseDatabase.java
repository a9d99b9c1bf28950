package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the Firebase Realtime Database client, which needs a Google project and the network.
 * It keeps one in-memory tree per process: a value set at "a/b" is the child "b" of node "a".
 * Listeners are called on the main thread, as the real client does.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new HashMap<>();
    private final List<Map.Entry<String, ValueEventListener>> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, String.join("/", keys(path)));
    }

    synchronized void setValue(String path, Object value) {
        if (Objects.equals(getValue(path), value)) {
            return;
        }
        List<String> keys = keys(path);
        Map<String, Object> node = root;
        for (String key : keys.subList(0, keys.size() - 1)) {
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                child = new HashMap<String, Object>();
                node.put(key, child);
            }
            node = (Map<String, Object>) child;
        }
        String last = keys.get(keys.size() - 1);
        if (value == null) {
            node.remove(last);
        } else {
            node.put(last, value);
        }
        // A change at a node is a change of its ancestors and its descendants too.
        for (Map.Entry<String, ValueEventListener> entry : listeners) {
            String watched = entry.getKey();
            // Listeners on the path, its ancestors and its descendants are all posted, even where
            // their own value is unchanged (a new map at "a" fires "a/x" though "a/x" stayed
            // equal); the real client fires only when a listener's data changed.
            if (watched.equals(path) || watched.startsWith(path + "/") || path.startsWith(watched + "/")) {
                post(watched, entry.getValue());
            }
        }
    }

    synchronized void addValueEventListener(String path, ValueEventListener listener) {
        listeners.add(new AbstractMap.SimpleEntry<>(path, listener));
        post(path, listener);
    }

    synchronized void removeEventListener(ValueEventListener listener) {
        // Drops the listener from every path it was added on, while the real client removes it
        // only at the reference's location.
        listeners.removeIf(entry -> entry.getValue() == listener);
    }

    synchronized void addListenerForSingleValueEvent(String path, ValueEventListener listener) {
        post(path, listener);
    }

    private Object getValue(String path) {
        Object node = root;
        for (String key : keys(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Delivers the value the node has now, later, on the main thread. */
    private void post(String path, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(getValue(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }
}
