package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database value listener; the stand-in calls it on the
 * main thread.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
