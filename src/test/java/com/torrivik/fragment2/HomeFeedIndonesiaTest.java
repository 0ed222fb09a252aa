/*
 * Checks the Home tab when the stored country is Indonesia. It writes "ID" into the app
 * preferences before MainActivity is built, then checks the pager's four page titles and the first
 * page's own tab strip and feed. A tap on the Beauty tab must replace that tab's products rather
 * than add to them. It uses the shared view helpers of HomeFeedTest.
 */
package com.torrivik.fragment2;

import static com.torrivik.fragment2.HomeFeedTest.homeMain;
import static com.torrivik.fragment2.HomeFeedTest.tapText;
import static com.torrivik.fragment2.HomeFeedTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.hometab.adapter.HomeTabResultAdapter;
import com.torrivik.manager.ObjectState;
import com.torrivik.testing.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Home tab of Indonesia: the same four pages, HomeTabListID.json's tabs and their products. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedIndonesiaTest {

    @BeforeClass
    public static void backend() {
        // Loads AppTestSupport and its SERVER before any activity is built in this class.
        AppTestSupport.SERVER.port();
    }

    @Test
    public void indonesianHomeListsItsTabsAndEachTabsProducts() {
        // Only the intent is taken here; the activity is built after the country is stored, so it
        // reads "ID" when it is created.
        Intent login = AppTestSupport.signInMember();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the value is already in the preferences when setup()
        // runs on the next line; apply() would give no such order.
        app.getSharedPreferences(app.getString(R.string.prefs_app), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.country), "ID").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        // The activity is usable only after the signed-in member's ItemDao has been loaded into
        // ObjectState.
        AppTestSupport.waitFor(() -> ObjectState.getInstance().getItemDao() != null);

        HomeMainFragment homeMain = homeMain(main);
        // The page titles are the same as in Thailand; only the tabs inside page 0 and their
        // products differ.
        assertEquals(List.of("Deals", "Promotions", "Coupons", "Articles"), texts(homeMain.getView(), R.id.tv_home_tab));
        HomeTabFragment tab = (HomeTabFragment) homeMain.getPagerAdapter().getItem(0);
        RecyclerView feed = tab.getView().findViewById(R.id.recycler_home_tab_menu_result);
        assertTrue(feed.getAdapter() instanceof HomeTabResultAdapter);
        // More than one name means the first tab's products have arrived and been bound, not only
        // a header row.
        AppTestSupport.waitFor(() -> texts(feed, R.id.tv_product_home_name).size() > 1);
        // Unlike the Thai list there is no "For You" or "Home" tab here, so the tab strip follows
        // the country.
        assertEquals(List.of("Hot Deals", "Mobile", "Computer", "Beauty"), texts(tab.getView(), R.id.tv_home_tab_menu));
        assertTrue(texts(feed, R.id.tv_product_home_name).contains("Apple iPhone 15 128GB"));

        // tapText climbs from the tab's label to the nearest ancestor with a click listener and
        // clicks that.
        tapText(tab.getView(), R.id.tv_home_tab_menu, "Beauty");
        AppTestSupport.waitFor(() -> texts(feed, R.id.tv_product_home_name).contains("La Roche-Posay Cicaplast Baume B5 40ml"));
        // The first tab's phone is gone, so switching tabs replaced the feed's contents.
        assertFalse(texts(feed, R.id.tv_product_home_name).contains("Apple iPhone 15 128GB"));
    }
}
