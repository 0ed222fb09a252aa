/*
 * Starts signed out in TH and follows the Browse tab's "view all" link to the shop list. It checks
 * that the names are in case-insensitive order and that a letter heads the first shop. It then
 * opens the toolbar's search, types "mart" and opens the matching shop's merchant screen. Every
 * step waits on the screen in front of the Browse tab, so each tap reads views that are already
 * showing.
 */
package com.torrivik.browse;

import static com.torrivik.browse.BrowseSteps.browseTab;
import static com.torrivik.browse.BrowseSteps.inBrowse;
import static com.torrivik.testing.TabScreens.row;
import static com.torrivik.testing.TabScreens.rows;
import static com.torrivik.testing.TabScreens.tap;
import static com.torrivik.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.search.MerchantFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseByShopFragmentTest {

    @BeforeClass
    public static void backend() {
        // Calls SERVER.port() once before the class's tests for its effect on SERVER; the value is
        // unused.
        AppTestSupport.SERVER.port();
    }

    @Test
    public void shopsAreListedAToZAndTheSearchBoxFindsOneThatOpens() {
        MainActivity main = TabScreens.start("TH", null);
        BrowseMainFragment browse = browseTab(main);
        tap(browse.getView().findViewById(R.id.tv_view_all_browse_main));
        BrowseByShopFragment shops = inBrowse(main, BrowseByShopFragment.class);

        // The count that rows reports, given 6, bounds the loop below.
        int count = rows(shops.getView(), R.id.recycler_browse_by_shop, 6);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++)
            names.add(texts(row(shops.getView(), R.id.recycler_browse_by_shop, i)).get(1));
        List<String> sorted = new ArrayList<>(names);
        // The list equals its own case-insensitive sort only when it is already in A to Z order
        // with case ignored.
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, names);
        // the indexer letter heads the first shop of each letter
        assertEquals(List.of("B", "Beauty Box"), texts(row(shops.getView(), R.id.recycler_browse_by_shop, 0)));

        Toolbar toolbar = shops.getView().findViewById(R.id.toolbar_browse_by_shop);
        // the search button Utils added to the toolbar
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i).getClass() == ImageButton.class)
                tap(toolbar.getChildAt(i));
        EditText box = shops.getView().findViewById(R.id.edit_search_with_cancel);
        box.setText("mart");
        // Waits for 2 result rows, since the row checked is the one at index 1.
        rows(shops.getView(), R.id.recycler_search_browse_by_shop, 2);
        View found = row(shops.getView(), R.id.recycler_search_browse_by_shop, 1);
        assertTrue(texts(found).toString(), texts(found).contains("Mega Mart"));

        tap(found);
        MerchantFragment merchant = inBrowse(main, MerchantFragment.class);
        // The merchant's name arrives after the screen opens, so it is polled for rather than read
        // once.
        AppTestSupport.waitFor(() -> texts(merchant.getView().findViewById(R.id.tv_merchant_name)).contains("Mega Mart"));
    }
}
