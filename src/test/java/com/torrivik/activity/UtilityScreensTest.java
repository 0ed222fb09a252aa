/*
 * Tests two screens the app opens: the in-app browser for guide links and the YouTube player. The
 * browser test starts MainActivity with a pending guide link in ImageUriHolder, builds the
 * WebViewOther that MainActivity asks for, and then drives its WebViewClient directly to check how
 * market, app-scheme and ordinary links are handled. The player test builds YoutubeActivity from
 * its extras, checks that it cues the given video id and title, and checks that the close button
 * finishes it.
 */
package com.torrivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.ImageUriHolder;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app browser and the video player, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class UtilityScreensTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Test
    public void guideLinkOpensTheBrowserOnTheGuideAndStoreLinksLeaveIt() {
        // Set before MainActivity starts, because MainActivity acts on a pending link in the
        // holder as part of its start-up.
        ImageUriHolder.getInstance().setImageUri(Uri.parse("https://www.shop-compare.example/g/guide/2"));
        // The null second argument starts the tabs without a signed-in member.
        MainActivity main = TabScreens.start("TH", null);
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewOther.class.getName(), opened.getComponent().getClassName());

        WebViewOther browser = Robolectric.buildActivity(WebViewOther.class, opened).setup().get();
        WebView web = browser.findViewById(R.id.webView_other);
        // The guide id 2 from the link's path becomes the id parameter of the server's guide
        // detail page, with appview=true added.
        assertEquals(ApiClient.createDefault().getServerUrl() + "guide?cmd=detail&id=2&appview=true", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // a store link goes to the store app, the app's own scheme is swallowed, other links load here
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example");
        // A market: URL is handed to the system as an activity intent carrying that exact data
        // string.
        assertEquals("market://details?id=com.example", shadowOf(browser).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "priceza://open");
        // The last loaded URL is still the guide page, which shows that the app-scheme link was
        // consumed without loading anything.
        assertEquals(ApiClient.createDefault().getServerUrl() + "guide?cmd=detail&id=2&appview=true", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.shop-compare.example/guide/laptop-guide-students");
        // An ordinary https link is loaded in the same WebView instead of leaving the app.
        assertEquals("https://www.shop-compare.example/guide/laptop-guide-students", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void videoPlayerCuesItsVideo() {
        Intent video = new Intent(RuntimeEnvironment.getApplication(), YoutubeActivity.class)
                .putExtra(YoutubeActivity.EXTRA_YOUTUBE_IDS, "yt-ip15rev")
                .putExtra(YoutubeActivity.EXTRA_TITLE, "iPhone 15 review")
                .putExtra(YoutubeActivity.EXTRA_DESCRIPTION, "Two weeks with it");
        YoutubeActivity player = Robolectric.buildActivity(YoutubeActivity.class, video).setup().get();
        // Cueing happens after the player initialises, so the test polls the view's cued id
        // instead of reading it straight after setup.
        AppTestSupport.waitFor(() -> "yt-ip15rev".equals(((YouTubePlayerView) player.findViewById(R.id.youtube_view)).getCuedVideoId()));
        assertEquals("iPhone 15 review", ((TextView) player.findViewById(R.id.tv_status_name)).getText().toString());
        player.findViewById(R.id.btn_close_youtube_activity).performClick();
        // Closing only finishes the activity. No other screen is started.
        assertTrue(player.isFinishing());
    }
}
