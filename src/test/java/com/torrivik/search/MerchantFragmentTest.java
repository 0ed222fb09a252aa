/*
 * Runs the shop page end to end in Robolectric against a shared backend. Each test starts from a
 * reset app state. The one test opens the second trending store from the search home and checks
 * its header. It then likes a review on the reviews tab, checks the products tab, and opens the
 * review form. The like is read back through the app's own ApiClient, so the test checks what the
 * server stored and not only the on-screen count.
 */
package com.torrivik.search;

import static com.torrivik.search.SearchSteps.front;
import static com.torrivik.search.SearchSteps.rowShowing;
import static com.torrivik.search.SearchSteps.runStartedServices;
import static com.torrivik.search.SearchSteps.searchTab;
import static com.torrivik.testing.TabScreens.row;
import static com.torrivik.testing.TabScreens.rows;
import static com.torrivik.testing.TabScreens.tap;
import static com.torrivik.testing.TabScreens.text;
import static com.torrivik.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.brandreview.MerchantReviewFragment;
import com.torrivik.testing.AppTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
// a phone's height, so the lists have room under the shop's data
@Config(qualifiers = "w360dp-h740dp")
public class MerchantFragmentTest {

    @BeforeClass
    public static void startBackend() {
        // Asking for the port makes sure the shared server is up before the first test; the
        // returned value is not used.
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        // Runs before every test so that a member, a started service or a count left by one test
        // cannot change the next one.
        AppTestSupport.freshProcess();
    }

    /** The likes of a shop review, as the stand-in counts them (through the app's own client). */
    private static int likes(int reviewId) {
        // Checked IOException is turned into AssertionError so this helper can be called inside
        // waitFor lambdas, which cannot throw checked exceptions.
        try {
            return ApiClient.createDefault().getApiService().getMemberMerchantReview("getReview", reviewId).execute()
                    .body().getMerchantReviewByIdDao().getMerchantReviewDao().getPositive();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aShopShowsItsDataReviewsAndProductsTakesAReviewVoteAndOpensTheReviewForm() {
        MainActivity main = searchTab(true);
        // the stores with the most reviews trend first: Gadget Hub, then Tech Plaza
        tap(row(front(main, SearchMainFragment.class).getView(), R.id.recycler_new_store, 1));
        View shop = front(main, MerchantFragment.class).getView();
        // Shop data arrives asynchronously, so the test waits only for the name; location, phone
        // and rating are asserted at once, so they must be filled in together with it.
        AppTestSupport.waitFor(() -> text(shop, R.id.tv_merchant_name).equals("Tech Plaza"));
        assertEquals("Bangkok", text(shop, R.id.tv_merchant_location));
        assertEquals("02-103-0721", text(shop, R.id.tv_merchant_phone));
        assertEquals("5.0/5", text(shop, R.id.tv_text_star_merchant));

        tap(shop.findViewById(R.id.btn_review_tab_merchant));
        // The count label is the number, a space and then a word; matching "2 " with its space
        // keeps a count such as 20 from passing.
        AppTestSupport.waitFor(() -> text(shop, R.id.tv_merchant_item_review_count).startsWith("2 "));
        // Called first to clear services started while the screens loaded, so the count asserted
        // after the tap covers only the like.
        runStartedServices();
        View review = rowShowing(shop, R.id.recycler_merchant, "Staff helped me pick a monitor.");
        tap(review.findViewById(R.id.btn_review_item_like));
        assertEquals(1, runStartedServices());
        // Polls the server until review 5 reports one positive vote, which shows that the started
        // service reached the backend.
        AppTestSupport.waitFor(() -> likes(5) == 1);

        tap(shop.findViewById(R.id.btn_allproduct_tab_merchant));
        AppTestSupport.waitFor(() -> text(shop, R.id.tv_merchant_product_count).startsWith("14 "));
        // rows waits for 14 rows and returns how many it saw; the assertion turns a shortfall into
        // a failure.
        assertEquals(14, rows(shop, R.id.recycler_merchant, 14));
        // The row's texts are passed as the message, so a failure shows what the first product row
        // showed instead of a bare false.
        assertTrue(texts(row(shop, R.id.recycler_merchant, 0)).toString(), texts(row(shop, R.id.recycler_merchant, 0)).stream().anyMatch(t -> t.startsWith("฿")));

        tap(shop.findViewById(R.id.btn_merchant_write_review));
        // Called only for its check that the review form is the fragment in front.
        front(main, MerchantReviewFragment.class);
    }
}
