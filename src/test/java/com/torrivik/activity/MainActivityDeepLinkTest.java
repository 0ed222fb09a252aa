/*
 * Checks that a link left in ImageUriHolder before MainActivity starts makes MainActivity open the
 * matching tab and screen, filled with data from the test server. Most tests set the link through
 * open, start MainActivity as a guest in TH, and then wait through shows until the front fragment
 * in the tab's container has the expected type and shows an expected text. The background test
 * uses launch plus pause and stop instead, and afterwards calls start and resume through
 * returnsTo. A screen that a link opened while the activity was stopped must therefore still be in
 * front after the return. Links with non-numeric ids must leave the Search tab on its main screen.
 */
package com.torrivik.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrivik.R;
import com.torrivik.browse.BrowseMainFragment;
import com.torrivik.browse.RankingDetailFragment;
import com.torrivik.fragment2.HomeMainFragment;
import com.torrivik.fragment2.HomeTabFragment;
import com.torrivik.fragment2.PointAndRewardFragment;
import com.torrivik.manager.ImageUriHolder;
import com.torrivik.search.MerchantFragment;
import com.torrivik.search.ProductCommentReplyFragment;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.search.SearchMainFragment;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/**
 * Links that SplashActivity keeps for MainActivity (ImageUriHolder) open the tab and screen that
 * MainActivity.handleDeepLink and the tab choose, filled from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDeepLinkTest {

    /**
     * Calling SERVER.port() once per class starts or reaches the shared test server before any
     * activity sends it a request.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    /** MainActivity (TH, guest) started as SplashActivity starts it after an entry through the link. */
    private static MainActivity open(String path) {
        // The whole link is stored before MainActivity exists, the way SplashActivityTest shows
        // SplashActivity storing it. For example, the path "/p/1003" becomes the full product link
        // that MainActivity reads on start.
        ImageUriHolder.getInstance().setImageUri(Uri.parse("https://www.shop-compare.example" + path));
        return TabScreens.start("TH", null);
    }

    /** Waits until the screen in front of the tab is of the type and shows the text. */
    private static <T extends Fragment> T shows(MainActivity main, String tab, int container, Class<T> type, String text) {
        // front waits until the fragment has the requested type. The text comes later, from the
        // server's answer, so it gets its own wait.
        T screen = TabScreens.front(main, tab, container, type);
        AppTestSupport.waitFor(() -> TabScreens.texts(screen.getView()).contains(text));
        // The tab fragment itself must be visible, not only present with a matching child, so a
        // link that fills a hidden tab fails here.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(tab).isVisible());
        return screen;
    }

    /** Lets the answer reach the app in the background, brings the app back and finds the screen the answer opened. */
    private static <T extends Fragment> T returnsTo(ActivityController<MainActivity> app, String tab, int container, Class<T> type) {
        // The tab fragment is looked up once and polled while the activity is still stopped. A
        // match here proves the screen was opened in the background, not by the resume that
        // follows.
        Fragment tabFragment = app.get().getSupportFragmentManager().findFragmentByTag(tab);
        AppTestSupport.waitFor(() -> type.isInstance(tabFragment.getChildFragmentManager().findFragmentById(container)));
        // start and resume bring the activity back to the foreground. front then confirms that the
        // same screen type is still in front afterwards.
        app.start().resume();
        return TabScreens.front(app.get(), tab, container, type);
    }

    @Test
    public void linksAnsweredWhileTheAppIsInTheBackgroundOpenTheirScreenOnReturn() throws Exception {
        // A comment link with numeric ids, which is expected to open ProductCommentReplyFragment
        // in the Search tab.
        ImageUriHolder.getInstance().setImageUri(Uri.parse("https://www.shop-compare.example/comment/post/1003/1"));
        ActivityController<MainActivity> comment;
        // The launch, pause and stop all happen while backendLock is held. This is meant to make
        // the link's answer arrive only once the activity is already stopped.
        synchronized (AppTestSupport.backendLock()) {
            comment = TabScreens.launch("TH", null).pause().stop();
        }
        returnsTo(comment, "SearchFragment", R.id.container_search, ProductCommentReplyFragment.class);

        // a /k/ link's ranking is asked for once the community list has answered: run the app a task at a time
        // until the browse screen has asked, then leave it
        ImageUriHolder.getInstance().setImageUri(Uri.parse("https://www.shop-compare.example/k/22"));
        ActivityController<MainActivity> ranking;
        synchronized (AppTestSupport.backendLock()) {
            // Only the launch is done under the lock, because the main looper is then driven by
            // hand below.
            ranking = TabScreens.launch("TH", null);
        }
        // Robolectric's main looper is stepped manually, so the activity can be stopped at one
        // exact point in its progress.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30_000;
        // browseScreen returns null until the Browse tab and its front screen both have views. The
        // loop therefore ends only once BrowseMainFragment is laid out.
        while (!(browseScreen(ranking.get()) instanceof BrowseMainFragment)) {
            // A 30-second wall-clock limit turns a screen that never appears into a failed
            // assertion instead of an endless loop.
            assertTrue(System.currentTimeMillis() < end);
            // When no task is queued, the loop sleeps 2 ms so that background network threads can
            // post their answers. Otherwise it runs exactly one queued task.
            if (looper.isIdle())
                Thread.sleep(2);
            else
                looper.runOneTask();
        }
        // The activity is stopped before the ranking answer is handled. returnsTo then expects
        // RankingDetailFragment to have been opened while it was stopped.
        ranking.pause().stop();
        returnsTo(ranking, "BrowseFragment", R.id.container_browse, RankingDetailFragment.class);
    }

    /** The screen in front of the Browse tab once its view is made, else null. */
    private static Fragment browseScreen(MainActivity main) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("BrowseFragment");
        // Returns null if the Browse tab is missing or has no view yet. In that case its child
        // manager is never queried.
        Fragment screen = tab == null || tab.getView() == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.container_browse);
        return screen == null || screen.getView() == null ? null : screen;
    }

    @Test
    public void linksWhoseIdsAreNotNumbersOpenNothing() {
        // Two paths whose ids are words instead of numbers: one comment link and one merchant
        // review link.
        for (String path : new String[]{"/comment/post/first/second", "/review/merchant/gadget-hub"}) {
            Fragment search = open(path).getSupportFragmentManager().findFragmentByTag("SearchFragment");
            // The wait first lets the Search tab reach its main screen.
            AppTestSupport.waitFor(() -> search.getChildFragmentManager().findFragmentById(R.id.container_search) instanceof SearchMainFragment);
            // Idling the main looper then runs any pending work. If that work replaced the screen,
            // the next assertion would fail.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(search.getChildFragmentManager().findFragmentById(R.id.container_search) instanceof SearchMainFragment);
        }
    }

    @Test
    public void searchTabLinks() {
        // Each open call starts a new MainActivity. Each link is checked by the screen type it
        // opens and one product or merchant name from the server's data.
        shows(open("/s/galaxy"), "SearchFragment", R.id.container_search, SearchResultFragment.class, "Samsung Galaxy S23 128GB");
        shows(open("/p/1003"), "SearchFragment", R.id.container_search, ProductGroupFragment.class, "Apple iPhone 15 128GB");
        shows(open("/brand/Lenovo"), "SearchFragment", R.id.container_search, SearchResultFragment.class, "Lenovo ThinkPad E14 Gen 5");
        shows(open("/review/merchant/101"), "SearchFragment", R.id.container_search, MerchantFragment.class, "Gadget Hub");
    }

    @Test
    public void browseAndCommunityLinks() {
        // A /c/ link opens a search result inside the Browse tab's container rather than the
        // Search tab's.
        shows(open("/c/Laptops"), "BrowseFragment", R.id.container_browse, SearchResultFragment.class, "Asus ZenBook 14 OLED");
        MainActivity community = open("/community");
        // For /community, only the visibility of the community tab fragment is checked.
        AppTestSupport.waitFor(() -> community.getSupportFragmentManager().findFragmentByTag("CommunityFragment").isVisible());
    }

    @Test
    public void homeTabLinks() {
        shows(open("/reward"), "HomeFragment", R.id.container_home, PointAndRewardFragment.class, "Points and rewards");

        // The /t/tab/3 link should select the home tab whose id is 3.
        MainActivity tab = open("/t/tab/3");
        HomeMainFragment homeMain = TabScreens.front(tab, "HomeFragment", R.id.container_home, HomeMainFragment.class);
        // The wait reads page 0 of the home pager twice. It requires both that its tabs have
        // loaded and that the current tab id is 3.
        AppTestSupport.waitFor(() -> ((HomeTabFragment) homeMain.getPagerAdapter().getItem(0)).tabs != null
                && ((HomeTabFragment) homeMain.getPagerAdapter().getItem(0)).getCurrentTabId() == 3);

        // A coupon link shows its code in a dialog rather than on a screen.
        open("/p/coupon/8");
        AppTestSupport.waitFor(() -> {
            // All dialogs shown so far are scanned, because others may also be showing. A match
            // needs a showing dialog whose code view holds the expected code.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView code = dialog.findViewById(R.id.tv_code_dialog_coupon);
                if (dialog.isShowing() && code != null && code.getText().toString().equals("GH200")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void promoCategoryLinkWithNonNumericCategoryShowsPromotionsPage() {
        // The category in this promotion link is not a number.
        MainActivity main = open("/promo_cate/abc");
        HomeMainFragment homeMain = TabScreens.front(main, "HomeFragment", R.id.container_home, HomeMainFragment.class);
        // The home pager must still end on page 1, which the test name calls the promotions page,
        // and the Home tab must be visible.
        AppTestSupport.waitFor(() -> homeMain.getViewPager() != null && homeMain.getViewPager().getCurrentItem() == 1);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());
    }
}
