/*
 * Tests the shop screen WebviewActivity in the two ways the app opens it: from a search result's
 * go-to-shop button, and from a commented deal on the home tab. The first test checks the overlay
 * texts, the redirect URL loaded into the page and the visit row stored in PersonalizeDbHelper's
 * product table. It then checks the backend effects (popularity score and member points) after the
 * started services run, and finally the more-shops drawer. The second test finds a deal card by
 * its texts, opens it, and checks the comment overlay's validation and its posting of a new
 * comment.
 */
package com.torrivik.activity;

import static com.torrivik.testing.TabScreens.row;
import static com.torrivik.testing.TabScreens.tap;
import static com.torrivik.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.db.PersonalizeDbHelper;
import com.torrivik.overlay.CommentOverlayFragment;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.search.SearchSteps;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
// a phone's size
@Config(qualifiers = "w360dp-h740dp")
public class WebviewActivityGoToShopTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    /** The stand-in's popularity score of a product, which counts each recorded visit to a shop. */
    private static int score(int productId) throws IOException {
        // Reads avg_click straight from the test server's productGroup endpoint, without going
        // through the app's client, so the app's own state cannot affect the value.
        try (InputStream in = new URL(AppTestSupport.SERVER.url() + "android/productGroup?productId=" + productId).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("avg_click").getAsInt();
        }
    }

    private static int points() throws IOException {
        // Reads the member's current points through the app's API service. Any I/O failure is
        // passed up to the caller, which turns it into a failed poll.
        return ApiClient.createDefault().getApiService().getMemberInfo().execute().body().getCurrentPoint();
    }

    @Test
    public void goToShopOpensTheRedirectUnderTheOverlayRecordsTheVisitAndListsMoreShops() throws Exception {
        // Opens the search tab. The true argument is passed as given to SearchSteps.searchTab.
        MainActivity main = SearchSteps.searchTab(true);
        View results = SearchSteps.submit(main, "iphone 15").getView();
        tap(row(results, R.id.recyclerProductGroup, 0));
        ListView stores = SearchSteps.front(main, ProductGroupFragment.class).getView().findViewById(R.id.listItemCompare);
        AppTestSupport.waitFor(() -> stores.getChildCount() == 3);
        // Runs the services that the search and product-group screens already queued, so their
        // effects are part of the baseline taken below.
        AppTestSupport.runStartedServices();
        int scoreBefore = score(1003);
        int pointsBefore = points();

        tap(stores.getChildAt(0).findViewById(R.id.btnGoStore));
        // The intent that the button started is used to build the shop activity, so the test sees
        // exactly what the app would open.
        WebviewActivity shop = Robolectric.buildActivity(WebviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View overlay = shop.getSupportFragmentManager().findFragmentByTag("OverlayScreenFragment").getView();
        assertEquals("Apple iPhone 15 128GB", ((TextView) overlay.findViewById(R.id.tv_topic)).getText().toString());
        assertEquals("Tech Plaza", ((TextView) overlay.findViewById(R.id.tv_by_merchant)).getText().toString());
        WebView page = shop.findViewById(R.id.webView);
        // The first store's offer id 10032 appears in the redirect URL, together with the app
        // click type and the search-group filter.
        assertEquals(AppTestSupport.SERVER.url() + "r/redirect?id=10032&ctype=app&toApp=&filter=android-search-group", shadowOf(page).getLastLoadedUrl());
        // Opening the shop records the visit locally. The product row is keyed by the offer id and
        // stores the merchant id 103.
        try (SQLiteDatabase db = new PersonalizeDbHelper(shop).getReadableDatabase();
             Cursor visit = db.rawQuery("SELECT product_name, merchant_id FROM product WHERE product_id = ?", new String[]{"10032"})) {
            assertTrue(visit.moveToFirst());
            assertEquals("Apple iPhone 15 128GB", visit.getString(0));
            assertEquals(103, visit.getInt(1));
        }

        // The visit's backend calls run only as started services, so they are run here before the
        // totals are polled.
        AppTestSupport.runStartedServices();
        AppTestSupport.waitFor(() -> {
            try {
                // One shop visit is expected to raise the group's score by 3 and the member's
                // points by 1, compared with the values taken before the tap.
                return score(1003) == scoreBefore + 3 && points() == pointsBefore + 1;
            } catch (IOException e) {
                // Turns an I/O failure inside the poll into a test failure instead of a silent
                // false.
                throw new AssertionError(e);
            }
        });

        tap(shop.findViewById(R.id.frame_more_shop_toolbar_webveiw));
        // opening the drawer hides the dot that points at it
        assertEquals(View.INVISIBLE, shop.findViewById(R.id.iv_noti_more_shop).getVisibility());
        ListView more = shop.findViewById(R.id.product_data_list_items);
        // The drawer's adapter fills asynchronously with the same three stores the product group
        // listed.
        AppTestSupport.waitFor(() -> more.getAdapter().getCount() == 3);
        assertEquals(shop.getString(R.string.webview_compare_price_from) + " 3 " + shop.getString(R.string.stores),
                ((TextView) shop.findViewById(R.id.tv_total_stores)).getText().toString());
        // Clicking row 2 through the ListView with a null view runs the item-click listener just
        // as a tap would.
        more.performItemClick(null, 2, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebView other = shop.findViewById(R.id.webView);
        assertTrue(shadowOf(other).getLastLoadedUrl(), shadowOf(other).getLastLoadedUrl().contains("r/redirect?id=1003"));
        // The new URL redirects to another offer of group 1003 and no longer carries the first
        // offer's id 10032.
        assertTrue(shadowOf(other).getLastLoadedUrl(), !shadowOf(other).getLastLoadedUrl().contains("id=10032&"));
    }

    @Test
    public void aCommentedDealOpensItsCommentsOverTheShopAndTakesANewOne() throws Exception {
        // Signs a member in first, because posting a comment needs a member.
        MainActivity main = TabScreens.start("TH", AppTestSupport.signInMember());
        RecyclerView deals = main.findViewById(R.id.recycler_home_tab_menu_result);
        AppTestSupport.waitFor(() -> deals.getAdapter() != null && deals.getAdapter().getItemCount() > 1);
        View[] card = new View[1];
        // Scrolls through the deals one by one until a card shows both the wanted name and price.
        // Cards are only bound once scrolled into view, so each holder is waited for.
        for (int i = 0; card[0] == null && i < deals.getAdapter().getItemCount(); i++) {
            deals.scrollToPosition(i);
            int position = i;
            AppTestSupport.waitFor(() -> deals.findViewHolderForAdapterPosition(position) != null);
            View item = deals.findViewHolderForAdapterPosition(i).itemView;
            if (texts(item).contains("Samsung Galaxy S23 128GB") && texts(item).contains("฿27,490"))
                card[0] = item;
        }
        // If no card matched, card[0] is still null and this line fails with a
        // NullPointerException.
        tap(card[0].findViewById(R.id.product_home_card_view));
        WebviewActivity shop = Robolectric.buildActivity(WebviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // A commented deal opens the shop with CommentOverlayFragment on top, instead of the
        // OverlayScreenFragment used by the search path.
        CommentOverlayFragment comments = (CommentOverlayFragment) shop.getSupportFragmentManager().findFragmentByTag("CommentOverlayFragment");
        TextView topComment = comments.getView().findViewById(R.id.tv_detail_deal_comment_overlay);
        // The top comment comes from the backend, so the test polls until the expected text is
        // shown.
        AppTestSupport.waitFor(() -> topComment.getText().toString().equals("Got it at 27,990 at Gadget Hub, delivered next day."));

        tap(comments.getView().findViewById(R.id.card_comment_comment_overlay));
        TextView input = comments.getView().findViewById(R.id.edit_comment_comment_overlay);
        tap(comments.getView().findViewById(R.id.btn_comment_comment_overlay));
        // Submitting with an empty input puts an error on the field and sends nothing.
        assertEquals(shop.getString(R.string.please_write_your_comment), input.getError().toString());
        input.setText("Still 27,490 this morning.");
        tap(comments.getView().findViewById(R.id.btn_comment_comment_overlay));
        // After a successful post, the new comment becomes the top comment shown.
        AppTestSupport.waitFor(() -> topComment.getText().toString().equals("Still 27,490 this morning."));
    }
}
