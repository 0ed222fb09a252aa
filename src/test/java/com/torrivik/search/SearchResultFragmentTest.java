/*
 * Tests the search results screen: each test starts on the search tab as a member or a guest,
 * submits a query and reads the result RecyclerView. rowTexts binds every adapter position into a
 * fresh holder, so rows scrolled out of view count too. count then finds how many rows name a
 * product, which exposes duplicates. The tests cover the grid and list toggle, the recently viewed
 * block, the filter drawer and price sort, paging on scroll, the guest login prompt, the not-found
 * screen, a brand search with its reviews, and search reviews that must not repeat products.
 */
package com.torrivik.search;

import static com.torrivik.search.SearchSteps.front;
import static com.torrivik.search.SearchSteps.searchBox;
import static com.torrivik.search.SearchSteps.searchTab;
import static com.torrivik.search.SearchSteps.submit;
import static com.torrivik.search.SearchSteps.tapRow;
import static com.torrivik.testing.TabScreens.rows;
import static com.torrivik.testing.TabScreens.tap;
import static com.torrivik.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.model.item.ProductDao;
import com.torrivik.search.adapter.SearchResultGridAdapter;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.util.Utils;
import com.torrivik.view.LoginPopupView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// a phone's height, so an opened filter facet has room for its rows
@Config(qualifiers = "w360dp-h740dp")
public class SearchResultFragmentTest {

    /**
     * Touching SERVER starts the shared backend once per JVM.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    /**
     * Clears the app's static singletons so each test starts from a new process state.
     */
    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    /** The texts of every row the result list holds, each row bound by the list's own adapter. */
    private static List<String> rowTexts(View results) {
        // Holders made with createViewHolder are outside the RecyclerView's recycling, so binding
        // them leaves the visible rows untouched; with no adapter set, the loop ends at once and
        // the list is empty. Each row's texts are joined with a bar so one string can be searched.
        RecyclerView list = results.findViewById(R.id.recyclerProductGroup);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(String.join("|", texts(holder.itemView)));
        }
        return out;
    }

    /** Whether the query's search review has reached the list's adapter, whether or not a row shows it. */
    private static boolean searchReviewReached(RecyclerView list) {
        try {
            java.lang.reflect.Field ids = list.getAdapter().getClass().getDeclaredField("reviewIds");
            ids.setAccessible(true);
            return ids.get(list.getAdapter()) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many rows name the product. */
    private static long count(List<String> rows, String name) {
        // Matching is by substring, so a count of 1 means the product appears in exactly one row,
        // and 2 would show it duplicated.
        return rows.stream().filter(r -> r.contains(name)).count();
    }

    @Test
    public void queryShowsItsMatchesInTheGridRemoteConfigChoosesAndTheToggleSwitchesToAList() {
        MainActivity main = searchTab(true);
        View results = submit(main, "air purifier").getView();
        RecyclerView list = results.findViewById(R.id.recyclerProductGroup);
        // "air purifier" gives four results, shown at first through a GridLayoutManager.
        assertEquals(4, rows(results, R.id.recyclerProductGroup, 4));
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        List<String> rows = rowTexts(results);
        assertEquals(1, count(rows, "Philips AC0820 Air Purifier"));
        assertEquals(1, count(rows, "Sharp FP-J30TA Air Purifier"));
        // The header shows the total number of results, here 4.
        assertEquals("4 items", ((TextView) results.findViewById(R.id.tvItemCount)).getText().toString());

        tap(results.findViewById(R.id.ibtn_view_type));
        // GridLayoutManager extends LinearLayoutManager, so the grid is ruled out separately; the
        // toggle keeps all four items.
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager && !(list.getLayoutManager() instanceof GridLayoutManager));
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void aViewedProductAddsTheRecentBlockToTheGridAndEachResultStillShowsOnce() {
        MainActivity main = searchTab(true);
        // Saving a viewed product before searching makes the grid adapter add a recent block: four
        // results plus one block item gives the five items waited for below.
        ProductDao viewed = new ProductDao();
        viewed.setProductId(1003);
        viewed.setName("Apple iPhone 15 128GB");
        Utils.getInstance().saveRecentlyViewedProduct(viewed, main);
        View results = submit(main, "air purifier").getView();
        RecyclerView list = results.findViewById(R.id.recyclerProductGroup);
        AppTestSupport.waitFor(() -> list.getAdapter() instanceof SearchResultGridAdapter && list.getAdapter().getItemCount() == 5);
        // The block sits at position 2 with its own view type, 2.
        assertEquals(2, list.getAdapter().getItemViewType(2));
        List<String> rows = rowTexts(results);
        // Adding the block must not repeat or drop any search result.
        assertEquals(1, count(rows, "Philips AC0820 Air Purifier"));
        assertEquals(1, count(rows, "Sharp FP-J30TA Air Purifier"));
    }

    @Test
    public void theFilterDrawerNarrowsTheResultsAndThePriceButtonSortsThem() {
        MainActivity main = searchTab(true);
        View results = submit(main, "phone").getView();
        // "phone" gives eight rows before any filter is applied.
        rows(results, R.id.recyclerProductGroup, 8);

        // Opens the filter drawer, expands its brand facet and picks Apple; after applying, the
        // results must narrow to the two Apple iPhone rows.
        tap(results.findViewById(R.id.btn_filter_search_result_new_design));
        View drawer = main.findViewById(R.id.filterDrawerViewNewDesign);
        View brands = drawer.findViewById(R.id.expand_brand_new_design);
        tap(brands.findViewById(R.id.btnExpandCollapse));
        tapRow(brands.findViewById(R.id.listExpandCollapse), "Apple");
        tap(drawer.findViewById(R.id.btn_apply_filter_drawer_new_design));
        AppTestSupport.waitFor(() -> rowTexts(results).size() == 2);
        assertEquals(2, count(rowTexts(results), "Apple iPhone"));

        // The first tap on price sort puts the iPhone 14 first, and the second puts the iPhone 15
        // first, so each tap flips the order while the filter still keeps two rows.
        tap(results.findViewById(R.id.btn_price_sort));
        AppTestSupport.waitFor(() -> rowTexts(results).get(0).contains("Apple iPhone 14 128GB"));
        tap(results.findViewById(R.id.btn_price_sort));
        AppTestSupport.waitFor(() -> rowTexts(results).get(0).contains("Apple iPhone 15 128GB"));
        assertEquals(2, rowTexts(results).size());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageForAMember() {
        MainActivity main = searchTab(true);
        // "o" matches 26 products: the first page shows 20 rows while the header already gives the
        // total of 26.
        View results = submit(main, "o").getView();
        RecyclerView list = results.findViewById(R.id.recyclerProductGroup);
        assertEquals(20, rows(results, R.id.recyclerProductGroup, 20));
        assertEquals("26 items", ((TextView) results.findViewById(R.id.tvItemCount)).getText().toString());
        // Each poll scrolls further down, so the scroll is retried until the next page's 6 items
        // are added, giving 20 + 6 = 26.
        AppTestSupport.waitFor(() -> {
            list.scrollBy(0, 5000);
            return list.getAdapter().getItemCount() == 26;
        });
    }

    @Test
    public void noMatchShowsNotFoundWithTrendingKeywordsAndAGuestIsAskedToLogInForFilters() {
        // searchTab(false) starts as a guest; for a guest, the filter button opens a dialog whose
        // content view holds a LoginPopupView instead of opening the drawer.
        MainActivity main = searchTab(false);
        View results = submit(main, "iphone").getView();
        rows(results, R.id.recyclerProductGroup, 1);
        tap(results.findViewById(R.id.btn_filter_search_result_new_design));
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0) instanceof LoginPopupView);
        prompt.dismiss();

        // Goes back up to SearchMainFragment and fires the search action on the box directly, as
        // the keyboard's search key would.
        SearchSteps.up(main);
        front(main, SearchMainFragment.class);
        searchBox(main).getEditSearching().setText("zzqx");
        searchBox(main).getEditSearching().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no match opens SearchNotFoundFragment, which quotes the query and then
        // loads trending keywords from the backend.
        View notFound = front(main, SearchNotFoundFragment.class).getView();
        assertTrue(((TextView) notFound.findViewById(R.id.tv_result_search_not_found)).getText().toString().contains("\"zzqx\""));
        AppTestSupport.waitFor(() -> texts(notFound.findViewById(R.id.linear_top_keyword_search_not_found)).contains("iphone 15"));
    }

    @Test
    public void aBrandSearchShowsTheBrandStripWithItsReviews() {
        MainActivity main = searchTab(true);
        ListView suggestions = front(main, SearchMainFragment.class).getView().findViewById(R.id.listSearch);
        // Typing "xiao" fills the suggestion list; tapping its Xiaomi row runs a brand search.
        searchBox(main).getEditSearching().setText("xiao");
        tapRow(suggestions, "Xiaomi");
        View results = front(main, SearchResultFragment.class).getView();
        TextView reviewCount = results.findViewById(R.id.tv_review_from_count_normal_brand);
        // The brand strip's review count must show 2, and the strip must be visible, while the
        // grid fills with five Xiaomi rows.
        AppTestSupport.waitFor(() -> reviewCount.getText().toString().contains("2"));
        assertEquals(View.VISIBLE, results.findViewById(R.id.linear_brand_info_normal).getVisibility());
        AppTestSupport.waitFor(() -> count(rowTexts(results), "Xiaomi") == 5);

        // The brand's review button swaps the list to an adapter other than the grid adapter,
        // holding at least two items that mention Xiaomi.
        tap(results.findViewById(R.id.btn_review_brand_official_brand));
        RecyclerView list = results.findViewById(R.id.recyclerProductGroup);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2
                && !(list.getAdapter() instanceof SearchResultGridAdapter));
        AppTestSupport.waitFor(() -> texts(list).toString().contains("Xiaomi"));
    }

    @Test
    public void aSearchReviewWithFewerThanEightProductsShowsEachProductOnceInTheGridAndTheList() {
        MainActivity main = searchTab(true);
        View results = submit(main, "galaxy").getView();
        RecyclerView list = results.findViewById(R.id.recyclerProductGroup);
        // The four products returned for "galaxy"; this is fewer than eight, the case the test
        // name covers.
        String[] served = {"Samsung Galaxy S23 128GB", "Samsung Galaxy A54 5G 128GB", "Samsung Galaxy Tab S9 FE", "Samsung Galaxy Watch6 40mm"};
        assertEquals(4, rows(results, R.id.recyclerProductGroup, 4));
        // Waits until the review data has reached the adapter, so each product is counted after
        // the review has been merged in.
        AppTestSupport.waitFor(() -> searchReviewReached(list));
        for (String name : served)
            assertEquals(name, 1, count(rowTexts(results), name));

        // After switching to the list view, the new adapter must get its own review data before
        // each product is checked again for a single row.
        tap(results.findViewById(R.id.ibtn_view_type));
        AppTestSupport.waitFor(() -> !(list.getAdapter() instanceof SearchResultGridAdapter) && searchReviewReached(list));
        for (String name : served)
            assertEquals(name, 1, count(rowTexts(results), name));
    }
}
