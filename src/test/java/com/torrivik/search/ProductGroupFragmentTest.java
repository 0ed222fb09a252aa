/*
 * Checks the product page from two entry points: a search result and a product deep link passed to
 * a newly built MainActivity. The first test checks the store price comparison, name, lowest
 * price, store count, category ranking, review and comment counts and related products. It then
 * taps the share button and checks the share text, including the link and its query parameters.
 * The second test checks that a product link alone loads the right product with its category and
 * stores.
 */
package com.torrivik.search;

import static com.torrivik.search.SearchSteps.front;
import static com.torrivik.search.SearchSteps.searchTab;
import static com.torrivik.search.SearchSteps.submit;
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
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.testing.AppTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductGroupFragmentTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    @Test
    public void aResultOpensTheProductWithItsShopsPricesReviewsCommentsAndRelatedProducts() {
        MainActivity main = searchTab(true);
        tap(row(submit(main, "iphone 15").getView(), R.id.recyclerProductGroup, 0));
        View product = front(main, ProductGroupFragment.class).getView();

        ListView stores = product.findViewById(R.id.listItemCompare);
        // The price list fills in asynchronously; three children means all three store offers are
        // laid out.
        AppTestSupport.waitFor(() -> stores.getChildCount() == 3);
        // Prices are kept by their ฿ prefix and must come out ascending, cheapest store first; the
        // header price below equals the first of them.
        assertEquals(List.of("฿31,900", "฿32,500", "฿32,900"), texts(stores).stream().filter(t -> t.startsWith("฿")).toList());
        assertEquals("Apple iPhone 15 128GB", text(product, R.id.tvProductName));
        assertEquals("฿31,900", text(product, R.id.tvPrice));
        assertEquals("3 stores", text(product, R.id.tvNumberOfStore));
        assertEquals("1", text(product, R.id.tv_ranking_product_productgroup));
        assertEquals("Smartphones", text(product, R.id.tv_ranking_product_productgroup_category));
        AppTestSupport.waitFor(() -> text(product, R.id.tv_number_of_review).equals("2"));
        AppTestSupport.waitFor(() -> text(product, R.id.tv_comment_count_product_group).equals("2 comments"));
        // Used as a wait for two comment rows; the returned count is not needed.
        rows(product, R.id.recycler_comment_product_group, 2);
        assertTrue(rows(product, R.id.recycler_related_product, 1) > 0);

        Toolbar toolbar = product.findViewById(R.id.toolbarProductGroup);
        // Every toolbar child whose class is exactly ImageButton is tapped, because subclasses
        // fail the == check. The share action is the one expected to start an activity.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i).getClass() == ImageButton.class)
                tap(toolbar.getChildAt(i));
        // The share intent is wrapped in a chooser, whose EXTRA_INTENT holds the real send intent
        // with the text.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The link is the server base, then group?id=1003, then fixed utm parameters; the campaign
        // is the product name with its spaces encoded as '+'.
        assertEquals(AppTestSupport.SERVER.url() + "group?id=1003&utm_source=pzshare&utm_medium=pzshare&utm_campaign=Apple+iPhone+15+128GB",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aProductLinkOpensTheProductFetchedByItsId() {
        // The deep link rides as an extra on the signed-in launch intent; the product path p/1009
        // must be enough to fetch the product.
        Intent signedIn = AppTestSupport.signInMember().putExtra("deeplink_uri", AppTestSupport.SERVER.url() + "p/1009");
        // setup() takes the activity through create, start and resume, so its fragments and
        // deep-link handling run before the checks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
        View product = front(main, ProductGroupFragment.class).getView();
        AppTestSupport.waitFor(() -> text(product, R.id.tvProductName).equals("Apple iPad 10th Gen Wi-Fi 64GB"));
        AppTestSupport.waitFor(() -> text(product, R.id.tv_ranking_product_productgroup_category).equals("Tablets"));
        ListView stores = product.findViewById(R.id.listItemCompare);
        AppTestSupport.waitFor(() -> stores.getChildCount() == 2);
    }
}
