/*
 * Tests writing a shop review. MainActivity starts signed in with a deep link to merchant 101, so
 * the search tab shows that shop's MerchantFragment, and its write-review button opens
 * MerchantReviewFragment. The form is sent once without an order date to see its toast, then the
 * date is chosen in the DatePickerDialog. After the points popup, the shop's review tab must list
 * the text.
 */
package com.torrivik.brandreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.search.MerchantFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: writing a shop review from the shop's page (review link /review/merchant/101, Gadget Hub). */
@RunWith(RobolectricTestRunner.class)
public class MerchantReviewFragmentTest {

    /**
     * The detail text the shop's review list is later searched for.
     */
    private static final String TEXT = "Ordered on a Sunday night and the parcel came on Tuesday, well packed, with "
            + "the receipt inside and a friendly call before delivery.";

    /**
     * Runs once before any test in the class, touching SERVER first.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    private static MerchantFragment shopPage(MainActivity main) {
        return TabScreens.front(main, "SearchFragment", R.id.container_search, MerchantFragment.class);
    }

    private static View openForm(MainActivity main) {
        View shop = shopPage(main).getView();
        // The button gets its listener only later, so the test waits for it instead of clicking a
        // button that does nothing.
        AppTestSupport.waitFor(() -> shop.findViewById(R.id.btn_merchant_write_review).hasOnClickListeners());
        shop.findViewById(R.id.btn_merchant_write_review).performClick();
        return TabScreens.front(main, "SearchFragment", R.id.container_search, MerchantReviewFragment.class).getView();
    }

    @Test
    public void reviewIsPostedAndShowsOnTheShopPage() {
        // The MainActivity intent from signInMember, given a deeplink_uri extra so the new
        // activity opens on the shop.
        Intent signedIn = AppTestSupport.signInMember().putExtra("deeplink_uri", "https://www.shop-compare.example/review/merchant/101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
        View form = openForm(main);
        assertEquals("Gadget Hub", ((TextView) form.findViewById(R.id.tv_name_write_review)).getText().toString());

        form.findViewById(R.id.star_4).performClick();
        ((EditText) form.findViewById(R.id.edit_detail_write_review)).setText(TEXT);
        ((EditText) form.findViewById(R.id.edit_invoice_write_review)).setText("INV-2024-1001");
        ((EditText) form.findViewById(R.id.edit_order_product_write_review)).setText("USB-C charger");
        View send = form.findViewById(R.id.tv_send_write_review);
        send.performClick();
        // Every other field is filled, so the missing order date is the only thing left to report.
        assertEquals("Please choose the order date", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.tv_order_date_write_review).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 9 is October and the field reads 2024-10-07.
        picker.updateDate(2024, 9, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chosen date reaches the field after the click, hence the wait.
        AppTestSupport.waitFor(() -> ((TextView) form.findViewById(R.id.tv_order_date_write_review)).length() > 0);
        assertEquals("2024-10-07", ((TextView) form.findViewById(R.id.tv_order_date_write_review)).getText().toString());
        send.performClick();

        // The read-review button in the latest dialog marks the popup of a posted review.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_read_review_popup_read_review) != null);
        View shop = shopPage(main).getView();
        // The reviews show on the shop's review tab, which has to be tapped first.
        TabScreens.tap(shop.findViewById(R.id.btn_review_tab_merchant));
        // rows is called expecting one row before the rows are searched for the text.
        TabScreens.rows(shop, R.id.recycler_merchant, 1);
        assertTrue(ReviewJobs.rowWithText(shop, R.id.recycler_merchant, TEXT) != null);
        // The review count label must end with the merchant_review string.
        assertTrue(TabScreens.texts(shop.findViewById(R.id.tv_merchant_item_review_count)).get(0).endsWith(main.getString(R.string.merchant_review)));
    }
}
