/*
 * Handles success for one image upload in the chain driven by `BrandReviewFragment2.uploadImage`.
 * It holds the fragment, the image index and the dialog views, asks Firebase for the uploaded
 * file's download URL, and leaves the rest to `DownloadUrlListener`.
 */
package com.torrivik.brandreview;

import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.StorageReference;

class UploadSuccessListener implements com.google.android.gms.tasks.OnSuccessListener<UploadTask.TaskSnapshot> {
    final BrandReviewFragment2 f;
    final int index;
    final ProgressBar progressBar;
    final TextView totalText;
    final StorageReference storageRef;
    final Dialog dialog;
    final TextView titleText;

    UploadSuccessListener(BrandReviewFragment2 f, int index,
                          final ProgressBar progressBar, final TextView totalText, StorageReference storageRef,
                          Dialog dialog, TextView titleText) {
        this.f = f;
        this.index = index;
        this.progressBar = progressBar;
        this.totalText = totalText;
        this.storageRef = storageRef;
        this.dialog = dialog;
        this.titleText = titleText;
    }

    @Override
    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
        // The callback is scoped to the fragment's stored activity, so the `Task` API drops it
        // once that activity stops.
        taskSnapshot.getStorage().getDownloadUrl().addOnCompleteListener(f.activity, new DownloadUrlListener(this));
    }


}
