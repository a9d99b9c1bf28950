package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database error type. The in-memory stand-in never fails,
 * so no listener is ever cancelled with one.
 */
public class DatabaseError {
}
