/*
 * Checks a hot deal that is sold for points, end to end. It signs a member in, scrolls the Home
 * feed until the deal's card is bound, and taps it to capture the WebviewActivity intent flagged
 * for buying with points. It then builds that activity from the intent and fills in the
 * BuyWithPointFragment it hosts. A short postcode is rejected first, and a valid one redeems. The
 * test then checks the local point balance, the remaining-quota label, and what the server reports
 * for redemption history and member points.
 */
package com.torrivik.fragment2;

import static com.torrivik.fragment2.HomeFeedTest.feedNames;
import static com.torrivik.fragment2.HomeFeedTest.find;
import static com.torrivik.fragment2.HomeFeedTest.homeMain;
import static com.torrivik.fragment2.HomeFeedTest.startSignedIn;
import static com.torrivik.fragment2.HomeFeedTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.activity.WebviewActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.ObjectState;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.view.ProductCardView2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

/** A hot deal sold for points: the card opens the shop with BuyWithPointFragment over it, which redeems. */
@RunWith(RobolectricTestRunner.class)
public class BuyWithPointFragmentTest {

    /**
     * The name the feed must contain and that the loop below scrolls to; feedNames reads the
     * adapter's data, so the name can be present before its card is laid out.
     */
    private static final String DEAL = "Xiaomi Redmi Watch 3 Active";

    @BeforeClass
    public static void backend() {
        // Reading the port loads AppTestSupport and its SERVER before any activity is built in
        // this class.
        AppTestSupport.SERVER.port();
    }

    @Test
    public void aPointsDealOpensTheFormAndRedeems() throws IOException {
        MainActivity main = startSignedIn();
        // Page 0 of the Home pager is the HomeTabFragment whose RecyclerView holds the product
        // feed.
        HomeTabFragment tab = (HomeTabFragment) homeMain(main).getPagerAdapter().getItem(0);
        RecyclerView feed = tab.getView().findViewById(R.id.recycler_home_tab_menu_result);
        AppTestSupport.waitFor(() -> feedNames(tab).contains(DEAL));
        // Cards are only bound near the visible window, so this scrolls one row further per pass.
        // It idles the main looper 100 ms each time so the layout can bind new rows, and stops
        // once a bound name view shows the deal.
        for (int row = 0; !texts(feed, R.id.tv_product_home_name).contains(DEAL); row++) {
            feed.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // find walks the view tree in pre-order, so this takes the first bound card whose name
        // view holds the deal; get() throws if none matched.
        ProductCardView2 card = find(feed, ProductCardView2.class).stream()
                .filter(c -> texts(c, R.id.tv_product_home_name).contains(DEAL)).findFirst().get();
        // The redeem badge on the card marks it as a points deal before it is tapped.
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_redeem_hot_deal).getVisibility());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        card.findViewById(R.id.product_home_card_view).performClick();
        // The click starts an activity instead of pushing a fragment, so the result is read as an
        // intent.
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertTrue(shop.getBooleanExtra(WebviewActivity.KEY_IS_BUY_WITH_POINT, false));

        // setup() runs the activity through create, start and resume, which is when it adds the
        // fragment under the tag looked up next.
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, shop).setup().get();
        BuyWithPointFragment buy = (BuyWithPointFragment) web.getSupportFragmentManager().findFragmentByTag("BuyWithPointFragment");
        View form = buy.getView();
        // The product is fetched after the form is shown, so the test waits for the name before
        // reading any other field.
        AppTestSupport.waitFor(() -> ((TextView) form.findViewById(R.id.tv_product_name_buy_with_point)).getText().toString()
                .equals("50 THB mobile top-up"));
        // Only the leading number is checked, because the unit text after it comes from resources.
        assertTrue(((TextView) form.findViewById(R.id.tv_point_use_buy_with_point)).getText().toString().startsWith("250 "));
        // the last redemption's details come filled in; the rest is typed, a short postcode first
        assertEquals("Somchai Jaidee", ((EditText) form.findViewById(R.id.edt_name_buy_with_point)).getText().toString());
        ((EditText) form.findViewById(R.id.edt_id_card_number_buy_with_point)).setText("3100600123456");
        ((EditText) form.findViewById(R.id.edt_address_buy_with_point)).setText("12 Silom Rd, Bangkok");
        EditText postcode = form.findViewById(R.id.edt_zipcode_buy_with_point);
        // Three digits are too few, so the click below sets an error on this field instead of
        // redeeming.
        postcode.setText("105");
        form.findViewById(R.id.btn_buy_with_point).performClick();
        // String.valueOf turns a null error into the text "null", so a missing error fails with a
        // readable mismatch instead of a NullPointerException.
        assertEquals(web.getString(R.string.error_zipcode_invalid), String.valueOf(postcode.getError()));

        // With five digits the same click now goes through to the redemption.
        postcode.setText("10500");
        form.findViewById(R.id.btn_buy_with_point).performClick();
        // The balance lands in the shared ItemDao once the redemption reply arrives; 1000 is what
        // remains after the 250 points the form showed.
        AppTestSupport.waitFor(() -> ObjectState.getInstance().getItemDao().getCurrentPoint() == 1000);
        // The label joins remain_buy_with_point, one space and no_limit, so this deal has no cap
        // on further redemptions.
        assertEquals(web.getString(R.string.remain_buy_with_point) + " " + web.getString(R.string.no_limit),
                ((TextView) form.findViewById(R.id.tv_remain_buy_with_point)).getText().toString());
        // The history is read straight from the API and is newest first, so index 0 is this
        // redemption.
        assertEquals("50 THB mobile top-up",
                ApiClient.createDefault().getApiService().getMemberItems("redeemHistory").execute().body().get(0).getTitle());
        assertEquals(1000, ApiClient.createDefault().getApiService().getMemberInfo().execute().body().getCurrentPoint());
    }
}
