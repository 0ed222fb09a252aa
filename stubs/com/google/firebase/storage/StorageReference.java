/*
 * Stand-in for Firebase Storage's StorageReference (com.google.firebase:firebase-storage): a path in the
 * local upload folder of the FirebaseStorage stand-in. Only the members the app calls.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    public UploadTask putStream(InputStream stream) {
        return new UploadTask(this, new File(storage.root, path), stream);
    }

    public Task<Uri> getDownloadUrl() {
        if (!new File(storage.root, path).isFile()) {
            // Fails with FileNotFoundException, unlike the SDK, whose task fails with a
            // StorageException for a missing object.
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.parse(storage.baseUrl + Uri.encode(path, "/")));
    }
}
