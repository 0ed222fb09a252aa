package com.torrivik.brandreview;

import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.storage.h0;
import com.google.firebase.storage.i_2;

/**
 * Success step of one upload in the chain. It keeps the index and shared views so the next upload
 * can be started with the same arguments.
 */
class UploadSuccessListener implements com.google.android.gms.tasks.g_2<h0.b_2> {
    final BrandReviewFragment2 f;
    final int index;
    final ProgressBar progressBar;
    final TextView totalText;
    final i_2 storageRef;
    final Dialog dialog;
    final TextView titleText;

    UploadSuccessListener(BrandReviewFragment2 f, int index,
                          final ProgressBar progressBar, final TextView totalText, i_2 storageRef,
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
    public void onSuccess(h0.b_2 taskSnapshot) {
        // Fetches the download URL of the uploaded file. The listener is bound to the activity, so
        // it is dropped if the activity stops first.
        taskSnapshot.b().i().c(f.activity, new DownloadUrlListener(this));
    }


}
