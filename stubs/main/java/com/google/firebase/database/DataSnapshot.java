package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database snapshot: the value a node had when the
 * event was made (null when the node is absent).
 */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * A bare cast, so a stored value of another type throws ClassCastException; the real client
     * converts values, such as a map into a bean, or throws DatabaseException.
     */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(value);
    }
}
