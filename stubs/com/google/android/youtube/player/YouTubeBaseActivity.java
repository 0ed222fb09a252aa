/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity (YouTubeAndroidPlayerApi.jar, on no
 * registry; the API is discontinued). A plain Activity that hosts YouTubePlayerView stand-ins.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike the real class, which runs its player views.
 */
public class YouTubeBaseActivity extends Activity {
}
