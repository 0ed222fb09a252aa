/*
 * Handles the last step for one image in the upload chain: once Firebase finishes the download-URL
 * lookup, it records the URL and either starts the next upload or posts the review.
 */
package com.torrivik.brandreview;

import android.net.Uri;

import com.torrivik.R;
import com.torrivik.util.AppLog;
import com.google.android.gms.tasks.Task;

class DownloadUrlListener implements com.google.android.gms.tasks.OnCompleteListener<Uri> {
    final UploadSuccessListener uploadListener;

    DownloadUrlListener(UploadSuccessListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onComplete(Task<Uri> task) {
        Uri uri = task.isSuccessful() ? task.getResult() : null;
        AppLog.debug("DownloadUrl", "t:" + uri);
        // A failed lookup still appends null, so each successful upload leaves one slot in the
        // list.
        uploadListener.f.uploadedUrls.add(uri != null ? uri.toString() : null);
        // Example with 4 paths at index 1: progress 2 * 100 / 4 = 50, text "2/4", then upload
        // index 2. At index 3 it sets 100 and submits.
        if ((uploadListener.index + 1) < uploadListener.f.imagePaths.size()) {
            int numberOfpercent = (uploadListener.index + 1) * 100 / uploadListener.f.imagePaths.size();
            uploadListener.progressBar.setProgress(numberOfpercent);
            uploadListener.totalText.setText(String.valueOf((uploadListener.index + 1 + "/" + uploadListener.f.imagePaths.size())));
            uploadListener.f.uploadImage(uploadListener.storageRef, uploadListener.index + 1, uploadListener.progressBar, uploadListener.totalText, uploadListener.dialog, uploadListener.titleText);
        } else {
            uploadListener.progressBar.setProgress(100);
            uploadListener.totalText.setText(String.valueOf((uploadListener.index + 1) + "/" + uploadListener.f.imagePaths.size()));
            // The title is only changed while the fragment is attached, since `getString` needs a
            // context.
            if (uploadListener.f.getContext() != null) {
                uploadListener.titleText.setText(uploadListener.f.getString(R.string.submit_review));
            }
            uploadListener.f.submitReview(uploadListener.dialog);
        }
    }
}
