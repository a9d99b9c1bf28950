package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database reference: a path into the in-memory tree of
 * {@link FirebaseDatabase}. The real client has the listener methods on Query, its superclass.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Stores the value (null removes the node) and tells the listeners on its branch. */
    public void setValue(Object value) {
        // Stored as passed, with nothing returned; the real client converts beans into maps,
        // rejects unsupported types and returns a Task.
        database.setValue(path, value);
    }

    /** Fires with the current value, and again on every change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addValueEventListener(path, listener);
        return listener;
    }

    /** Stops the listener's events. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeEventListener(listener);
    }

    /** Fires once, with the current value. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListenerForSingleValueEvent(path, listener);
    }
}
