/*
 * Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase:firebase-database). The
 * in-memory tree never cancels a read, so nothing creates one; the app's listeners only name the type.
 */
package com.google.firebase.database;

/**
 * Declares no members, unlike the SDK's DatabaseError, which offers getCode, getMessage and
 * toException.
 */
public class DatabaseError {

    private DatabaseError() {
    }
}
