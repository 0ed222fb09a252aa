/*
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no registry serves here.
 * Only the members the app calls. Uploads are kept as files under the folder that the system property
 * "torrivik.storage.dir" names (default: <java.io.tmpdir>/torrivik-storage), and their download URLs point
 * at the backend stand-in ("torrivik.backend", default http://127.0.0.1:8089/), which serves them under
 * storage/<path>.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    final File root;
    final String baseUrl;

    private FirebaseStorage() {
        root = new File(System.getProperty("torrivik.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "torrivik-storage").getPath()));
        String backend = System.getProperty("torrivik.backend", "http://127.0.0.1:8089/");
        baseUrl = (backend.endsWith("/") ? backend : backend + "/") + "storage/";
    }

    /**
     * Needs no FirebaseApp or bucket, unlike the SDK, which throws when the default app is not
     * initialized.
     */
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
