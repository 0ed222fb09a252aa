/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (on no registry). Only the
 * members the app calls. The placeholder player starts without a service, so no result is recoverable by
 * the user and there is no recovery dialog to show.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING,
    INVALID_APPLICATION_SIGNATURE;

    public boolean isUserRecoverableError() {
        // Always false here, though the real API counts SERVICE_MISSING as recoverable.
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new Dialog(activity);
    }
}
