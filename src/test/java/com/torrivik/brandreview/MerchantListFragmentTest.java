/*
 * Checks that the home screen's floating menu leads to the shop list, and from a shop to its
 * review form. The expected rows come from the backend's first page of all shops sorted by rating.
 * The first shop's store name must head the form.
 */
package com.torrivik.brandreview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the home screen's "store" button lists the shops to review; a shop opens its review form. */
@RunWith(RobolectricTestRunner.class)
public class MerchantListFragmentTest {

    /**
     * Runs once before any test in the class, touching SERVER first.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Test
    public void storeButtonListsShopsAndOpensTheirReviewForm() {
        MainActivity main = ReviewJobs.signedIn();
        // the floating menu opens on its own button, then shows "store"
        AppTestSupport.waitFor(() -> main.findViewById(R.id.fab_menu) != null && main.findViewById(R.id.fab_menu).isShown());
        FloatingActionMenu menu = main.findViewById(R.id.fab_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            // Clicks every menu button other than store and phone, which is how the menu gets
            // opened here; store is tapped only after that.
            if (child instanceof FloatingActionButton && child.getId() != R.id.fab_store && child.getId() != R.id.fab_phone) {
                child.performClick();
            }
        }
        AppTestSupport.waitFor(menu::isOpened);
        main.findViewById(R.id.fab_store).performClick();
        View list = TabScreens.front(main, "HomeFragment", R.id.container_home, MerchantListFragment.class).getView();

        // the first page of all shops, best rated first
        JsonObject page = JsonParser.parseString(TabScreens.backend("android/merchant?cmd=listAllMerchant&sort=rating&order=desc&page=1&limit=20"))
                .getAsJsonObject();
        int shops = page.getAsJsonArray("merchant_list").size();
        assertEquals(shops, TabScreens.rows(list, R.id.recycler_merchant_list, shops));

        // Row 0 is the best-rated shop, the first entry of the fetched page.
        TabScreens.tap(TabScreens.row(list, R.id.recycler_merchant_list, 0));
        View form = TabScreens.front(main, "HomeFragment", R.id.container_home, MerchantReviewFragment.class).getView();
        assertEquals(page.getAsJsonArray("merchant_list").get(0).getAsJsonObject().get("store").getAsString(),
                ((TextView) form.findViewById(R.id.tv_name_write_review)).getText().toString());
    }
}
