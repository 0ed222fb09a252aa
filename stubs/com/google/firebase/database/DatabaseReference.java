/*
 * Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase:firebase-database): a
 * path in the in-memory tree of the FirebaseDatabase stand-in. Only the members the app calls.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path, null, null);
    }

    /**
     * Names are not checked here, unlike the SDK, which throws DatabaseException for a child name
     * containing '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        String[] more = pathString.replaceAll("^/+|/+$", "").split("/+");
        String[] joined = Arrays.copyOf(path, path.length + more.length);
        System.arraycopy(more, 0, joined, path.length, more.length);
        return new DatabaseReference(database, joined);
    }

    /** Writes the value at this path: a map as a subtree, anything else as a leaf; null removes the node. */
    public Task<Void> setValue(Object value) {
        Object tree = DataSnapshot.copy(value);
        synchronized (database) {
            Map<String, Object> node = database.root;
            for (int i = 0; i < path.length - 1; i++) {
                Object next = node.get(path[i]);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    node.put(path[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (path.length == 0) {
                database.root.clear();
                if (tree instanceof Map) {
                    database.root.putAll((Map<String, Object>) tree);
                }
            } else if (tree == null) {
                node.remove(path[path.length - 1]);
            } else {
                node.put(path[path.length - 1], tree);
            }
        }
        // The task returned here is already complete, unlike the SDK's, which completes only once
        // the server has acknowledged the write.
        return Tasks.forResult(null);
    }

    static Object find(Map<String, Object> root, String[] path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }
}
