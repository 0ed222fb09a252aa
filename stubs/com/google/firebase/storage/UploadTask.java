/*
 * Stand-in for Firebase Storage's UploadTask (com.google.firebase:firebase-storage). Only the members the
 * app calls. The stream is copied into the local upload folder in chunks; progress, success and failure
 * reach the listeners later on the main thread, as the real task's listeners do, and a listener added
 * after the end still hears the outcome.
 */
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadTask {

    private final StorageReference reference;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private TaskSnapshot snapshot;
    private Exception failure;
    private boolean done;

    UploadTask(StorageReference reference, File target, InputStream stream) {
        this.reference = reference;
        this.snapshot = new TaskSnapshot(0, 0);
        // The whole copy runs on the calling thread before the constructor returns, unlike the
        // SDK, which uploads in the background; only the callbacks wait for the main thread.
        upload(target, stream);
    }

    private void upload(File target, InputStream stream) {
        long total;
        try (InputStream in = stream) {
            total = Math.max(in.available(), 0);
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            long sent = 0;
            byte[] buffer = new byte[64 * 1024];
            try (OutputStream out = new FileOutputStream(target)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    TaskSnapshot progress = new TaskSnapshot(sent, Math.max(total, sent));
                    main.post(() -> progress(progress));
                }
            }
            TaskSnapshot last = new TaskSnapshot(sent, sent);
            main.post(() -> finish(last, null));
        } catch (IOException e) {
            main.post(() -> finish(snapshot, e));
        }
    }

    private void progress(TaskSnapshot progress) {
        snapshot = progress;
        for (OnProgressListener<? super TaskSnapshot> listener : new ArrayList<>(progressListeners)) {
            listener.onProgress(progress);
        }
    }

    private void finish(TaskSnapshot last, Exception e) {
        snapshot = last;
        failure = e;
        done = true;
        if (e == null) {
            for (OnSuccessListener<? super TaskSnapshot> listener : new ArrayList<>(successListeners)) {
                listener.onSuccess(last);
            }
        } else {
            for (OnFailureListener listener : new ArrayList<>(failureListeners)) {
                listener.onFailure(e);
            }
        }
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        if (done && failure == null) {
            main.post(() -> listener.onSuccess(snapshot));
        }
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        if (done && failure != null) {
            main.post(() -> listener.onFailure(failure));
        }
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        public StorageReference getStorage() {
            return reference;
        }

        /** The download URL of the uploaded object (the old SDKs' snapshot getter). */
        public Uri getDownloadUrl() {
            return reference.getDownloadUrl().getResult();
        }
    }
}
