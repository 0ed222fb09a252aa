/*
 * Checks the three-list home tab shown when the stored country is neither Thailand nor Indonesia.
 * The country is written to the app preferences before MainActivity is built. The test then
 * fetches the same three product lists straight from the API and compares each tab's first product
 * name with its list. Last, it taps a card in the third list and expects the parent fragment
 * manager to show ProductGroupFragment for that product. The list helper finds each page's
 * RecyclerView through the home fragment's child fragments, because pager pages are created
 * lazily.
 */
package com.torrivik.fragment2;

import static com.torrivik.fragment2.HomeFeedTest.homeMain;
import static com.torrivik.fragment2.HomeFeedTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.api2.ApiService;
import com.torrivik.model2.ProductPage;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.view.ProductCardView2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

/** The Home tab of Malaysia (any country but Thailand and Indonesia): three product lists. */
@RunWith(RobolectricTestRunner.class)
public class TabOtherCountryFragmentTest {

    /**
     * Called once for the class; the port is thrown away and only the call's effect on SERVER
     * counts.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Test
    public void otherCountriesShowHotPricesNewItemsAndMostRecommended() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // commit returns only once the preference is written, and the write happens before the
        // activity is built.
        app.getSharedPreferences(app.getString(R.string.prefs_app), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.country), "MY").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeMainFragment homeMain = homeMain(main);
        assertEquals(List.of("Hot prices", "New items", "Most recommended"), texts(homeMain.getView(), R.id.tv_home_tab));

        // Each call runs synchronously through its own client, so the expected lists are complete
        // before any tab is checked.
        ApiService api = ApiClient.createDefault().getApiService();
        List<ProductPage> expected = List.of(api.getHotPrices(true).execute().body(),
                api.getNewItems(true).execute().body(), api.getMostRecommended(true).execute().body());
        String[] firsts = new String[3];
        // Each tab is selected in turn, and its page is read only once it exists and has rendered
        // names.
        for (int tab = 0; tab < 3; tab++) {
            homeMain.getViewPager().setCurrentItem(tab);
            // Copied into a variable that is effectively final so the lambda below can use the
            // loop index.
            int index = tab;
            // Waits until the pager has all three pages, this page's list exists, its item count
            // equals the size of the API list, and at least one name has been rendered.
            AppTestSupport.waitFor(() -> homeMain.getPagerAdapter().getCount() == 3 && list(homeMain, index) != null
                    && list(homeMain, index).getAdapter().getItemCount() == expected.get(index).getProducts().size()
                    && !texts(list(homeMain, index), R.id.tv_product_home_name).isEmpty());
            firsts[tab] = texts(list(homeMain, tab), R.id.tv_product_home_name).get(0);
            assertEquals(expected.get(tab).getProducts().get(0).getName(), firsts[tab]);
        }
        // The second tab is also pinned to a known first name, and tabs 0 and 2 must differ, so
        // two endpoints serving the same list would fail the test.
        assertEquals("Apple iPhone 15 128GB", firsts[1]);
        assertNotEquals(firsts[0], firsts[2]);

        // a product of the list opens its price comparison
        RecyclerView recommended = list(homeMain, 2);
        // The click goes to the card view inside the row, not to the row itself.
        recommended.getChildAt(0).findViewById(R.id.product_home_card_view).performClick();
        FragmentManager stack = homeMain.getParentFragmentManager();
        // Runs the pending fragment transaction now, so the container already holds the new
        // fragment.
        stack.executePendingTransactions();
        Fragment group = stack.findFragmentById(R.id.container_home);
        assertTrue(group instanceof ProductGroupFragment);
        // The opened group receives the id of the first recommended product as its PRODUCT_ID_KEY
        // argument.
        assertEquals(expected.get(2).getProducts().get(0).getId(), group.getArguments().getInt(ProductGroupFragment.PRODUCT_ID_KEY));
        assertTrue(recommended.getChildAt(0) instanceof ProductCardView2);
    }

    /** The list of the pager's page at this position, once the pager has made it. */
    static RecyclerView list(HomeMainFragment homeMain, int position) {
        // Returns null while the pager has not yet created the page or its view is gone, so
        // callers must check before use; the page is matched on its tabIndex argument, not on its
        // place in the fragment list.
        for (Fragment f : homeMain.getChildFragmentManager().getFragments())
            if (f instanceof TabOtherCountryFragment && f.getView() != null
                    && f.getArguments().getInt("tabIndex") == position)
                return f.getView().findViewById(R.id.recycler_other_country);
        return null;
    }
}
