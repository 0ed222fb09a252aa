/*
 * Plays one YouTube video with a title, a description and a close button, all taken from intent
 * extras. onCreate reads the extras, fills the texts, logs an analytics event and then initializes
 * the player view with this activity as its listener. On success, onInitializationSuccess cues the
 * video id. getPlayerProvider hands the same view to the failure-recovery base class.
 */
package com.torrivik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeActivity extends YouTubeFailureRecoveryActivity {

    /**
     * Key passed to the player view's initialize call at the end of onCreate.
     */
    private static final String GOOGLE_YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    /**
     * Intent extra keys that callers use when starting this activity; they are public and not
     * final.
     */
    public static String EXTRA_YOUTUBE_IDS = "youtubeIds";
    public static String EXTRA_TITLE = "title_custom_video";
    public static String EXTRA_DESCRIPTION = "description";

    private TextView titleView;
    private TextView descriptionView;
    private ImageButton closeButton;

    /**
     * The defaults apply only when the intent has no extras; if a key is missing from existing
     * extras, getString returns null and overwrites them.
     */
    private String youtubeIds = "";
    private String title = "";
    private String description = "";

    @Override
    protected YouTubePlayer.Provider getPlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player,
                                        boolean wasRestored) {
        // When the player restored its own state, cueing again would reset it, so only a fresh
        // player is given the video.
        if (!wasRestored){
            // cueVideo loads the video without starting playback.
            player.cueVideo(youtubeIds);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.youtube_activity);

        titleView = (TextView) findViewById(R.id.tv_status_name);
        descriptionView = (TextView) findViewById(R.id.tv_description_youtube_activity);
        closeButton = (ImageButton) findViewById(R.id.btn_close_youtube_activity);

        if(getIntent() != null && getIntent().getExtras() != null){
            youtubeIds = getIntent().getExtras().getString(EXTRA_YOUTUBE_IDS);
            title = getIntent().getExtras().getString(EXTRA_TITLE);
            description = getIntent().getExtras().getString(EXTRA_DESCRIPTION);

            // Updating Title & Description
            titleView.setText(title);
            descriptionView.setText(description);

            // The event is logged only when extras were present, so an intent with no extras
            // records no view.
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.communityViewVideo, new Bundle());
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((YouTubePlayerView) findViewById(R.id.youtube_view)).initialize(GOOGLE_YOUTUBE_API_KEY, this);
    }
}
