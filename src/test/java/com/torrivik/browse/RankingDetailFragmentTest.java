/*
 * Drives the Browse tab's rankings, using BrowseSteps to reach the list of all rankings and then
 * one product or brand ranking. The voting test checks that vote counts change as soon as a button
 * is tapped and that the server reorders the ranking. It also checks that, after an Up press and a
 * reopen, the new order and the selected vote are shown. The second test follows a ranked product
 * and a brand to their screens. It then binds AdapterRankingDetailBrand directly with changed
 * JSON, to check that a reused row clears stale product texts.
 */
package com.torrivik.browse;

import static com.torrivik.browse.BrowseSteps.browseTab;
import static com.torrivik.browse.BrowseSteps.inBrowse;
import static com.torrivik.testing.TabScreens.row;
import static com.torrivik.testing.TabScreens.rows;
import static com.torrivik.testing.TabScreens.tap;
import static com.torrivik.testing.TabScreens.text;
import static com.torrivik.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.adapter2.AdapterRankingDetailBrand;
import com.torrivik.api.model.ProductRanking;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;
import com.torrivik.view.holder.PickerViewHolder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RankingDetailFragmentTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    /**
     * Opens the Browse tab and taps its "view all" rankings link. It returns once RankingFragment
     * is in front.
     */
    private static RankingFragment openRankings(MainActivity main) {
        BrowseMainFragment browse = browseTab(main);
        tap(browse.getView().findViewById(R.id.tv_view_all_browse_ranking));
        return inBrowse(main, RankingFragment.class);
    }

    /**
     * Taps row position of the given list, which is either the product list or the brand list. It
     * waits until the detail list shows at least one row, so callers can read row 0 or 1 without
     * waiting themselves.
     */
    private static RankingDetailFragment openRanking(MainActivity main, RankingFragment rankings, int list, int position) {
        tap(row(rankings.getView(), list, position));
        RankingDetailFragment detail = inBrowse(main, RankingDetailFragment.class);
        rows(detail.getView(), R.id.recycler_ranking_detail, 1);
        return detail;
    }

    @Test
    public void votesAreRecordedAndReorderTheProductRanking() {
        MainActivity main = TabScreens.start("TH", AppTestSupport.signInMember());
        RankingFragment rankings = openRankings(main);
        // rows waits for the given count and returns the count it sees. Here that means nine
        // product rankings and three brand rankings from the server's data.
        assertEquals(9, rows(rankings.getView(), R.id.recycler_ranking_product, 9));
        assertEquals(3, rows(rankings.getView(), R.id.recycler_ranking_brand, 3));
        assertTrue(texts(row(rankings.getView(), R.id.recycler_ranking_product, 1)).contains("Tablets"));

        // Opens the ranking at position 1, which the line before confirmed to be Tablets.
        RankingDetailFragment tablets = openRanking(main, rankings, R.id.recycler_ranking_product, 1);
        View second = row(tablets.getView(), R.id.recycler_ranking_detail, 1);
        View third = row(tablets.getView(), R.id.recycler_ranking_detail, 2);
        assertEquals("Samsung Galaxy Tab S9 FE", text(second, R.id.tv_ranking_product_name));
        assertEquals("Xiaomi Pad 6", text(third, R.id.tv_ranking_product_name));
        // Votes up on the third row and down on the second. Each count must read "1" straight
        // after its tap.
        tap(third.findViewById(R.id.iv_vote_up_ranking));
        assertEquals("1", text(third, R.id.tv_voteup_number_ranking_product));
        tap(second.findViewById(R.id.iv_vote_down_ranking));
        assertEquals("1", text(second, R.id.tv_votedown_ranking_product));

        // the stand-in now ranks the up-voted tablet above the down-voted one
        AppTestSupport.waitFor(() -> {
            // Polls the server's product ranking for subcat 12, page 1, until the up-voted product
            // is listed before the down-voted one.
            String ranking = TabScreens.backend("android/productRanking?type=product&subcat=12&page=1&limit=10");
            return ranking.indexOf("Xiaomi Pad 6") < ranking.indexOf("Samsung Galaxy Tab S9 FE");
        });
        // Up goes back to the rankings list, and the ranking is then opened again from there.
        shadowOf(main).clickMenuItem(android.R.id.home);
        RankingFragment again = inBrowse(main, RankingFragment.class);
        RankingDetailFragment reopened = openRanking(main, again, R.id.recycler_ranking_product, 1);
        View up = row(reopened.getView(), R.id.recycler_ranking_detail, 1);
        assertEquals("Xiaomi Pad 6", text(up, R.id.tv_ranking_product_name));
        // The reopened ranking must still mark the member's up vote as selected, and show its
        // count.
        assertTrue(up.findViewById(R.id.iv_vote_up_ranking).isSelected());
        assertEquals("1", text(up, R.id.tv_voteup_number_ranking_product));
    }

    @Test
    public void aRankedProductAndABrandOpenTheirScreens() {
        // The second argument is null, which starts MainActivity for a guest, so no sign-in is
        // involved.
        MainActivity main = TabScreens.start("TH", null);
        RankingFragment rankings = openRankings(main);
        RankingDetailFragment products = openRanking(main, rankings, R.id.recycler_ranking_product, 0);
        // The "see from all stores" button on the first ranked product must open
        // ProductGroupFragment inside the Browse tab.
        tap(row(products.getView(), R.id.recycler_ranking_detail, 0).findViewById(R.id.btn_see_from_all_store_ranking_product));
        inBrowse(main, ProductGroupFragment.class);

        // The two Up presses step back from the product group to the ranking detail, and then to
        // the rankings list.
        shadowOf(main).clickMenuItem(android.R.id.home);
        shadowOf(main).clickMenuItem(android.R.id.home);
        RankingFragment again = inBrowse(main, RankingFragment.class);
        RankingDetailFragment brands = openRanking(main, again, R.id.recycler_ranking_brand, 0);
        View top = row(brands.getView(), R.id.recycler_ranking_detail, 0);
        assertTrue(text(top, R.id.tv_most_popular_from_ranking_brand).contains("Apple"));
        // The top brand's "view all products" button opens search results for that brand.
        tap(top.findViewById(R.id.btn_view_all_product_ranking_brand));
        SearchResultFragment result = inBrowse(main, SearchResultFragment.class);
        rows(result.getView(), R.id.recyclerProductGroup, 1);
        List<String> names = texts(result.getView().findViewById(R.id.recyclerProductGroup));
        assertTrue(names.toString(), names.contains("Apple iPhone 15 128GB"));
        // The results must include a product of that brand and no product whose name starts with
        // the other brand name.
        assertTrue(names.toString(), names.stream().noneMatch(n -> n.startsWith("Samsung")));

        // a brand ranked without a product clears the product that its recycled row showed
        JsonObject ranking = JsonParser.parseString(TabScreens.backend("android/productRanking?type=brand&subcat=12&page=1&limit=10")).getAsJsonObject();
        // deepCopy makes the change touch a separate copy, so the first entry is left as the
        // server sent it.
        JsonObject withoutProduct = ranking.getAsJsonArray("rankingList").get(0).getAsJsonObject().deepCopy();
        withoutProduct.remove("productData-group");
        // The copy without "productData-group" is added last, so it is bound by the position
        // getItemCount() - 1.
        ranking.getAsJsonArray("rankingList").add(withoutProduct);
        // The adapter is built outside the screen, but with the screen's fragment manager and the
        // Browse container.
        AdapterRankingDetailBrand adapter = new AdapterRankingDetailBrand(main, brands.getFragmentManager(), R.id.container_browse, "brand", false);
        adapter.setRanking(new Gson().fromJson(ranking, ProductRanking.class));
        RecyclerView list = brands.getView().findViewById(R.id.recycler_ranking_detail);
        // A single view holder is bound twice, first to row 0, which has a product.
        PickerViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        assertTrue(text(holder.itemView, R.id.tv_product_name_ranking_brand).length() > 0);
        // It is then bound to the added brand that has no product. Its product name and price must
        // become empty instead of keeping row 0's values.
        adapter.bindViewHolder(holder, adapter.getItemCount() - 1);
        assertEquals("", text(holder.itemView, R.id.tv_product_name_ranking_brand));
        assertEquals("", text(holder.itemView, R.id.tv_price_product_ranking_brand));
    }
}
