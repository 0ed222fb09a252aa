/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry serves
 * here. Only the members the app calls. The database is one tree kept in memory for the process: maps for
 * the inner nodes, values at the leaves.
 */
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final Map<String, Object> root = new LinkedHashMap<>();

    /**
     * Needs no initialized FirebaseApp, unlike the SDK, which throws when there is no default app.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
