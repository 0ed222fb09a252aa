/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView (on no registry). A plain placeholder:
 * a dark box that shows the id of the cued video. initialize() answers its listener on the main thread with
 * a player whose cueVideo keeps the id; a view without a key fails with INVALID_APPLICATION_SIGNATURE.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    private String cuedVideoId;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        // Any context is accepted here; the real view throws IllegalStateException unless its
        // context is a YouTubeBaseActivity.
        super(context, attrs);
        setBackgroundColor(Color.rgb(33, 33, 33));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Video");
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(developerKey)) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_APPLICATION_SIGNATURE);
            } else {
                listener.onInitializationSuccess(this, videoId -> {
                    cuedVideoId = videoId;
                    setText("Video " + videoId);
                }, false);
            }
        });
    }

    /** The id that the player was last asked to cue, or null. */
    public String getCuedVideoId() {
        return cuedVideoId;
    }
}
