/*
 * Drives the signed-in main screen through the promotion and coupon pages of the home pager
 * against the shared test backend, in one ordered test. The promotion page is checked first: its
 * first page of results, the next page loaded by scrolling, and then a category and sort filter
 * narrowed further by a merchant. After that, a tapped promotion must start the web view on its
 * redirect page, and a coupon dialog must copy its code, start the shop and save its picture once
 * storage permission is granted. The helpers choose and titles drive the filter drawer and read
 * the list back. Later steps depend on state left by earlier ones, such as filters still applied
 * and the started-activity queue already drained.
 */
package com.torrivik.fragment2;

import static com.torrivik.fragment2.HomeFeedTest.find;
import static com.torrivik.fragment2.HomeFeedTest.homeMain;
import static com.torrivik.fragment2.HomeFeedTest.startSignedIn;
import static com.torrivik.fragment2.HomeFeedTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.activity.WebviewActivity;
import com.torrivik.api.model.Campaign;
import com.torrivik.hometab.adapter.PromotionAdapter;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.view.ExpandCollapseFacetView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** Home pages 2 and 3: the promotion and coupon lists, their filter drawer, a promotion and a coupon. */
@RunWith(RobolectricTestRunner.class)
public class PromotionCouponTest {

    /**
     * Runs once before any test of the class; the returned port is discarded, so the call matters
     * only for its effect on the shared SERVER.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    /** Opens a facet of the filter drawer and taps the entry shown as {@code display}. */
    static void choose(ExpandCollapseFacetView facet, String display) {
        // The facet is expanded first, and its adapter rows are then matched on the texts of each
        // freshly built row view.
        facet.findViewById(R.id.btnExpandCollapse).performClick();
        ListView list = facet.findViewById(R.id.listExpandCollapse);
        // Only the first row whose texts include display is clicked, with performItemClick given i
        // as both position and id, and the method then returns.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (texts(list.getAdapter().getView(i, null, list), 0).contains(display)) {
                list.performItemClick(null, i, i);
                return;
            }
        // Reaching the end of the adapter with no match fails the test and names the missing
        // entry.
        throw new AssertionError("no " + display);
    }

    /** The titles of the promotions the list holds, in order. */
    static List<String> titles(RecyclerView list) {
        // Reads the adapter's items rather than the visible rows, so rows scrolled out of view
        // still count; an empty adapter gives an empty list, and any adapter other than
        // PromotionAdapter throws ClassCastException.
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            out.add(((Campaign) ((PromotionAdapter) list.getAdapter()).getItem(i)).getTitle());
        return out;
    }

    @Test
    public void promotionsAndCouponsPageFilterOpenAndTheCouponIsCopiedAndSaved() {
        // Both helpers come from HomeFeedTest: a signed-in MainActivity and its home fragment.
        MainActivity main = startSignedIn();
        HomeMainFragment homeMain = homeMain(main);

        // promotions, newest first, ten a page
        homeMain.getViewPager().setCurrentItem(1);
        // The page view is taken from pager item 1, the same index just selected.
        View promo = homeMain.getPagerAdapter().getItem(1).getView();
        RecyclerView promotions = promo.findViewById(R.id.recycler_promotion);
        // The first page holds ten rows while the total label says 11, so exactly one promotion is
        // still to be loaded.
        AppTestSupport.waitFor(() -> promotions.getAdapter().getItemCount() == 10);
        assertEquals("11 promotions", texts(promo, R.id.tv_total_promotion).get(0));
        assertEquals("Power Buy payday", texts(promotions, R.id.tv_promotion).get(0));
        // Scrolling to the tenth row, index 9, brings in the next page: 10 + 1 gives the 11 waited
        // for.
        promotions.scrollToPosition(9);
        AppTestSupport.waitFor(() -> promotions.getAdapter().getItemCount() == 11);

        // the drawer: Mobile & Tablets by popularity, then only Power Buy's
        promo.findViewById(R.id.btn_filter_promotion).performClick();
        // Category and sort are picked in the drawer and take effect only when Apply is clicked.
        choose(promo.findViewById(R.id.category_expand_filter_drawer_promotion_and_coupon), "Mobile & Tablets");
        choose(promo.findViewById(R.id.sort_by_expand_filter_drawer_promotion_and_coupon), main.getString(R.string.popular));
        promo.findViewById(R.id.btn_apply_filter_drawer_promotion_and_coupon).performClick();
        // The list is scrolled back to the top so the filtered result is read from its start.
        promotions.scrollToPosition(0);
        AppTestSupport.waitFor(() -> promotions.getAdapter().getItemCount() == 4);
        // The titles must come in exactly this order, so the comparison checks the chosen sort as
        // well as the filter.
        assertEquals(List.of("Gadget Hub 10.10 sale", "Power Buy payday", "Smart watch week", "Tablet trade-in"), titles(promotions));
        // The drawer is not reset, so the merchant choice further narrows the already filtered
        // list, from 4 rows down to 2.
        choose(promo.findViewById(R.id.merchant_expand_filter_drawer_promotion_and_coupon), "Power Buy Online");
        promo.findViewById(R.id.btn_apply_filter_drawer_promotion_and_coupon).performClick();
        AppTestSupport.waitFor(() -> promotions.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Power Buy payday", "Smart watch week"), titles(promotions));

        // a promotion opens in the shop's web view, on the promotion's redirect page
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Child 0 is the first visible row, which is the first promotion of the filtered list.
        promotions.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric records the intent without starting the activity, so the web view is built
        // here from that same intent.
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        // Waits until the decor view holds a WebView and its last loaded URL ends with the
        // redirect path; String.valueOf turns a not-yet-loaded null URL into the text "null", so
        // the check keeps waiting instead of throwing.
        AppTestSupport.waitFor(() -> !find(web.getWindow().getDecorView(), WebView.class).isEmpty()
                && String.valueOf(shadowOf(find(web.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl())
                .endsWith("android/promotion?cmd=getRedirect&id=5"));

        // coupons: the dialog copies the code and goes to the shop
        homeMain.getViewPager().setCurrentItem(2);
        // The coupon page is read from pager item 2, the same index just selected.
        View coupon = homeMain.getPagerAdapter().getItem(2).getView();
        RecyclerView coupons = coupon.findViewById(R.id.recycler_coupon);
        // A nonzero child count is awaited as well, because getChildAt(0) needs a row that has
        // actually been laid out.
        AppTestSupport.waitFor(() -> coupons.getAdapter().getItemCount() == 6 && coupons.getChildCount() > 0);
        coupons.getChildAt(0).performClick();
        // The dialog opened by the tap is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String code = ((android.widget.TextView) dialog.findViewById(R.id.tv_code_dialog_coupon)).getText().toString();
        assertEquals("GH200", code);
        // A single button both puts the code on the clipboard and starts the shop's activity,
        // which the next two checks confirm.
        dialog.findViewById(R.id.btn_copy_and_go_shop_dialog_coupon).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GH200", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent shop = shadowOf(main).getNextStartedActivity();
        // The started intent marks where it came from with "coupon" under WebviewActivity.KEY_REF.
        assertEquals("coupon", shop.getStringExtra(WebviewActivity.KEY_REF));

        // saving the coupon's picture asks for the storage permission first, then writes the file
        coupons.getChildAt(0).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Saving is attempted only after the detail layout has been measured with a nonzero width.
        AppTestSupport.waitFor(() -> again.findViewById(R.id.linear_detail_dialog_coupon).getWidth() > 0);
        again.findViewById(R.id.btn_save_photo_dialog_coupon).performClick();
        // Without the permission, the first press only requests WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted on the application's shadow and the button pressed again,
        // which is when the file is written.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        again.findViewById(R.id.btn_save_photo_dialog_coupon).performClick();
        // If the Screenshots folder was never created, listFiles returns null and the next line
        // fails with a NullPointerException.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Screenshots").listFiles();
        // Exactly one file must exist, with the expected name prefix and nonzero length.
        assertTrue(saved.length == 1 && saved[0].getName().startsWith("pz-coupon_") && saved[0].length() > 0);
    }
}
