/*
 * Stand-in for Firebase Storage's OnProgressListener (com.google.firebase:firebase-storage).
 */
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
