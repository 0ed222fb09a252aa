/*
 * Checks the search home: trending searches, new stores, typed suggestions, official-brand
 * banners, recent searches, recently viewed and the handling of a very long trending term. Typed
 * suggestions mix products, brands, stores and categories in one list, and tapping a row opens the
 * matching screen. Recently viewed is filled by opening a product and then going back up twice;
 * tapping it starts an activity carrying the ProductDao. The last test submits a 279-character
 * term so that it appears in trending, and it must be listed both collapsed and expanded.
 */
package com.torrivik.search;

import static com.torrivik.search.SearchSteps.front;
import static com.torrivik.search.SearchSteps.searchBox;
import static com.torrivik.search.SearchSteps.searchTab;
import static com.torrivik.search.SearchSteps.submit;
import static com.torrivik.search.SearchSteps.tapRow;
import static com.torrivik.testing.TabScreens.row;
import static com.torrivik.testing.TabScreens.rows;
import static com.torrivik.testing.TabScreens.tap;
import static com.torrivik.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.brandreview.MerchantReviewFragment;
import com.torrivik.model.item.ProductDao;
import com.torrivik.testing.AppTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchMainFragmentTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    @Test
    public void typingSuggestsProductsBrandsStoresAndCategoriesAndAStoreOpensItsPageAndReviewForm() {
        MainActivity main = searchTab(false);
        View home = front(main, SearchMainFragment.class).getView();
        AppTestSupport.waitFor(() -> texts(home.findViewById(R.id.linear_trending_search)).contains("iphone 15"));
        // Both waits for and asserts six new-store rows on the home screen.
        assertEquals(6, rows(home, R.id.recycler_new_store, 6));

        ListView suggestions = home.findViewById(R.id.listSearch);
        searchBox(main).getEditSearching().setText("ar");
        // The test waits for the store suggestion first, then expects the product, brand and
        // category in the same loaded list.
        AppTestSupport.waitFor(() -> texts(suggestions).contains("Mega Mart"));
        List<String> shown = texts(suggestions);
        assertTrue(shown.toString(), shown.containsAll(List.of("Samsung Galaxy S23 128GB", "Sharp", "Smartphones")));

        // A store suggestion must open that store's page, whose location loads after it opens.
        tapRow(suggestions, "Mega Mart");
        View shop = front(main, MerchantFragment.class).getView();
        AppTestSupport.waitFor(() -> texts(shop).contains("Nonthaburi"));
        assertEquals("Mega Mart", ((android.widget.TextView) shop.findViewById(R.id.tv_merchant_name)).getText().toString());
        tap(shop.findViewById(R.id.btn_merchant_write_review));
        front(main, MerchantReviewFragment.class);
    }

    @Test
    public void officialBrandBannersOpenTheirResults() {
        MainActivity main = searchTab(false);
        ListView suggestions = front(main, SearchMainFragment.class).getView().findViewById(R.id.listSearch);
        searchBox(main).getEditSearching().setText("sam");
        tapRow(suggestions, "Samsung");
        View brand = front(main, SearchResultFragment.class).getView();
        // The brand's official info block must be visible for an official brand such as Samsung.
        assertEquals(View.VISIBLE, brand.findViewById(R.id.linear_brand_info_official).getVisibility());

        tap(row(brand, R.id.recycler_sub_banner_official_brand, 0));
        // A banner opens a new SearchResultFragment, so the test waits until the front view is no
        // longer the brand's view.
        AppTestSupport.waitFor(() -> front(main, SearchResultFragment.class).getView() != brand);
        View galaxy = front(main, SearchResultFragment.class).getView();
        rows(galaxy, R.id.recyclerProductGroup, 1);
        List<String> names = texts(galaxy.findViewById(R.id.recyclerProductGroup));
        assertTrue(names.toString(), names.contains("Samsung Galaxy S23 128GB"));
        // Both products are Samsung, so the banner's results must be narrower than the brand
        // itself.
        assertFalse(names.toString(), names.contains("Samsung Odyssey G5 27 inch"));
    }

    @Test
    public void recentSearchesAndRecentlyViewedShowAndClearAllEmptiesTheViewed() {
        MainActivity main = searchTab(true);
        View home = front(main, SearchMainFragment.class).getView();
        // A search action with an empty box must leave the home screen in front.
        searchBox(main).getEditSearching().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idles the main looper so any navigation posted by the action runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(front(main, SearchMainFragment.class).isResumed());

        View results = submit(main, "iphone 15").getView();
        tap(row(results, R.id.recyclerProductGroup, 0));
        View product = front(main, ProductGroupFragment.class).getView();
        ListView stores = product.findViewById(R.id.listItemCompare);
        AppTestSupport.waitFor(() -> stores.getChildCount() > 0);
        tap(stores.getChildAt(0).findViewById(R.id.btnGoStore));
        // The go-store tap starts an outside activity; taking it off the queue here means the
        // later getNextStartedActivity returns the recently-viewed launch.
        shadowOf(main).getNextStartedActivity();
        // Two steps up lead from the product, through the results, back to the home screen.
        SearchSteps.up(main);
        SearchSteps.up(main);
        front(main, SearchMainFragment.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_recent_view).getVisibility());
        assertEquals(1, rows(home, R.id.recycler_recently_view, 1));
        tap(row(home, R.id.recycler_recently_view, 0));
        // Tapping a recently viewed item starts an activity with the product as a ProductDao
        // extra, not a fragment.
        ProductDao viewed = shadowOf(main).getNextStartedActivity().getParcelableExtra("ProductDao");
        assertEquals("Apple iPhone 15 128GB", viewed.getName());

        // With the box cleared, tapping it must list recent searches, including "iphone 15"
        // submitted above.
        searchBox(main).getEditSearching().setText("");
        tap(searchBox(main));
        AppTestSupport.waitFor(() -> texts(home.findViewById(R.id.listSearch)).contains("iphone 15"));

        tap(home.findViewById(R.id.tv_clear_recently_view));
        // Clearing the recently viewed items hides their whole section.
        assertEquals(View.GONE, home.findViewById(R.id.linear_recent_view).getVisibility());
    }

    @Test
    public void aTrendingSearchTooLongForARowStillShowsCollapsedAndExpanded() {
        // 40 copies of the six-letter word joined by 39 spaces give 279 characters, well past one
        // row's width.
        String tooLong = String.join(" ", Collections.nCopies(40, "iphone"));
        // Submitting the term records it as a search; the rows call waits for at least one result
        // row.
        rows(submit(searchTab(false), tooLong).getView(), R.id.recyclerProductGroup, 1);
        View home = front(searchTab(false), SearchMainFragment.class).getView();
        View trending = home.findViewById(R.id.linear_trending_search);
        AppTestSupport.waitFor(() -> texts(trending).contains("iphone 15"));
        // Even collapsed, the long term must appear in the trending list.
        assertTrue(texts(trending).toString(), texts(trending).contains(tooLong));

        tap(home.findViewById(R.id.tv_see_more_trending_search));
        // After see more, the long term and the short ones must still be listed together.
        assertTrue(texts(trending).toString(), texts(trending).containsAll(List.of("iphone 15", tooLong)));
    }
}
