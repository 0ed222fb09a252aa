/*
 * Each test feeds a link path through ImageUriHolder, starts MainActivity for "TH" with no member,
 * and waits until the tab and screen that the path selects show the expected data from the test
 * server. The open and shows helpers keep each link check to a single call.
 */
package com.torrivik.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrivik.R;
import com.torrivik.fragment2.HomeMainFragment;
import com.torrivik.fragment2.HomeTabFragment;
import com.torrivik.fragment2.PointAndRewardFragment;
import com.torrivik.manager.ImageUriHolder;
import com.torrivik.search.MerchantFragment;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Links that SplashActivity keeps for MainActivity (ImageUriHolder) open the tab and screen that
 * MainActivity.handleDeepLink and the tab choose, filled from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDeepLinkTest {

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
        // Only the path varies; the fixed prefix turns it into a full link, and MainActivity reads
        // the holder during TabScreens.start.
        ImageUriHolder.getInstance().setImageUri(Uri.parse("https://www.shop-compare.example" + path));
        return TabScreens.start("TH", null);
    }

    /** Waits until the screen in front of the tab is of the type and shows the text. */
    private static <T extends Fragment> T shows(MainActivity main, String tab, int container, Class<T> type, String text) {
        // front returns the fragment at the front of the container inside that tab. waitFor then
        // polls until the text appears, since the screen's data arrives after the screen itself.
        T screen = TabScreens.front(main, tab, container, type);
        AppTestSupport.waitFor(() -> TabScreens.texts(screen.getView()).contains(text));
        // The tab fragment itself must be the visible one, not merely the holder of the screen.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(tab).isVisible());
        return screen;
    }

    @Test
    public void searchTabLinks() {
        // Paths under /s, /p, /brand and /review/merchant all land in the search tab, on a results
        // list, a product group or a merchant screen.
        shows(open("/s/galaxy"), "SearchFragment", R.id.container_search, SearchResultFragment.class, "Samsung Galaxy S23 128GB");
        shows(open("/p/1003"), "SearchFragment", R.id.container_search, ProductGroupFragment.class, "Apple iPhone 15 128GB");
        shows(open("/brand/Lenovo"), "SearchFragment", R.id.container_search, SearchResultFragment.class, "Lenovo ThinkPad E14 Gen 5");
        shows(open("/review/merchant/101"), "SearchFragment", R.id.container_search, MerchantFragment.class, "Gadget Hub");
    }

    @Test
    public void browseAndCommunityLinks() {
        shows(open("/c/Laptops"), "BrowseFragment", R.id.container_browse, SearchResultFragment.class, "Asus ZenBook 14 OLED");
        // The community path is checked only by its tab becoming visible, with no check of screen
        // content.
        MainActivity community = open("/community");
        AppTestSupport.waitFor(() -> community.getSupportFragmentManager().findFragmentByTag("CommunityFragment").isVisible());
    }

    @Test
    public void homeTabLinks() {
        shows(open("/reward"), "HomeFragment", R.id.container_home, PointAndRewardFragment.class, "Points and rewards");

        MainActivity tab = open("/t/tab/3");
        HomeMainFragment homeMain = TabScreens.front(tab, "HomeFragment", R.id.container_home, HomeMainFragment.class);
        // The number after /t/tab/ is the home tab id that must end up current. The condition
        // checks tabs != null first, because the tab list arrives later than the fragment.
        AppTestSupport.waitFor(() -> ((HomeTabFragment) homeMain.getPagerAdapter().getItem(0)).tabs != null
                && ((HomeTabFragment) homeMain.getPagerAdapter().getItem(0)).getCurrentTabId() == 3);

        open("/p/coupon/8");
        // A coupon link opens a dialog rather than a screen, so the wait scans every shown dialog
        // for a coupon code field holding GH200.
        AppTestSupport.waitFor(() -> {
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
        // A category part that is not a number still opens the home tab, on page 1 of its pager.
        MainActivity main = open("/promo_cate/abc");
        HomeMainFragment homeMain = TabScreens.front(main, "HomeFragment", R.id.container_home, HomeMainFragment.class);
        AppTestSupport.waitFor(() -> homeMain.getViewPager() != null && homeMain.getViewPager().getCurrentItem() == 1);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());
    }
}
