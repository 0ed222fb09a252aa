/*
 * Base for YouTube player activities that handles a failed player initialization. A recoverable
 * error shows the library's error dialog with request code 1, and when a result with that code
 * comes back, the subclass's provider is initialized again. Other errors show a long toast with
 * the formatted error message.
 */
package com.torrivik.activity;

import android.content.Intent;
import android.widget.Toast;

import com.torrivik.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, 1).show();
        } else {
            // The error_player resource is used as a format string with the result's text
            // inserted.
            String errorMessage = String.format(
                    getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Retries for request code 1 whatever the result code.
        if (requestCode == 1) {
            getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    protected abstract YouTubePlayer.Provider getPlayerProvider();
}
