/*
 * Stand-in for Firebase Realtime Database's Query (com.google.firebase:firebase-database): the children of
 * a node, optionally those whose child `orderBy` equals a value. Only the members the app calls. Answers
 * reach the listener on the main thread, as the real SDK's do.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final String[] path;
    private final String orderBy;
    private final String equalTo;

    Query(FirebaseDatabase database, String[] path, String orderBy, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value;
        synchronized (database) {
            value = DataSnapshot.copy(DatabaseReference.find(database.root, path));
        }
        // Only orderByChild combined with equalTo filters; orderByChild alone leaves the children
        // in insertion order, unlike the SDK, which sorts them by that child.
        if (orderBy != null && equalTo != null && value instanceof Map) {
            Map<String, Object> matching = new LinkedHashMap<>();
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                Object field = child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderBy) : null;
                // Values are compared as text, so a stored number 5 matches "5", unlike the SDK,
                // where a string equalTo matches only string values.
                if (field != null && equalTo.equals(String.valueOf(field))) {
                    matching.put(child.getKey(), child.getValue());
                }
            }
            value = matching.isEmpty() ? null : matching;
        }
        DataSnapshot snapshot = new DataSnapshot(path.length == 0 ? null : path[path.length - 1], value);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
