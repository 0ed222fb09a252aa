/*
 * Drives a signed-in member through the points screen under Robolectric: it opens the rewards list
 * from the Home bar and visits the terms. It then redeems one reward with no address form and one
 * with a checked delivery form, and ends on the redemption history. Every screen is pushed on the
 * Home container's FragmentManager, so each tap is followed by top to fetch the fragment that
 * replaced the last one, and popBackStackImmediate returns to the list. The balance is read both
 * from ObjectState and through ApiClient, so the app and the backend must agree after each
 * redemption.
 */
package com.torrivik.fragment2;

import static com.torrivik.fragment2.HomeFeedTest.homeMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.ObjectState;
import com.torrivik.redeem.RedeemRecord;
import com.torrivik.testing.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** Points and rewards, from the points in the Home bar: the lists, the terms, a redemption and its record. */
@RunWith(RobolectricTestRunner.class)
public class PointAndRewardFragmentTest {

    @BeforeClass
    public static void backend() {
        // Calling port() once per class makes AppTestSupport.SERVER load before the first test
        // talks to the backend.
        AppTestSupport.SERVER.port();
    }

    static Fragment top(FragmentManager stack) {
        // Runs the transaction a click has just committed; without it findFragmentById would still
        // return the fragment that was on top before.
        stack.executePendingTransactions();
        return stack.findFragmentById(R.id.container_home);
    }

    /** Taps the list row at this position (its card carries the click). */
    static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The view holder is null until the list has laid out the scrolled-to position, so the
        // wait keeps the click from failing on null.
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cv_reward).performClick();
    }

    /** A ButtonWithTintColor carries its click on the layout inside it. */
    static void clickInside(ViewGroup button) {
        // The first view under the button, other than the button itself, that has a click listener
        // gets the click, and the search stops there.
        for (View v : HomeFeedTest.find(button, View.class))
            if (v != button && v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        // Reached only when no inner view listens for clicks, so a layout that moves the listener
        // fails loudly instead of doing nothing.
        throw new AssertionError("no click");
    }

    /** Types the value, taps redeem and returns the field's message. */
    static CharSequence redeemWith(View form, int field, String value) {
        EditText edit = form.findViewById(field);
        edit.setText(value);
        form.findViewById(R.id.btn_redeem_reward_detail).performClick();
        // A null result means the field passed the form's check for this value.
        return edit.getError();
    }

    @Test
    public void rewardsTermsRedeemFormRedemptionAndHistory() throws IOException {
        // nok@example.com: level 11, 3,400 points, enough for the 2,500-point power bank
        Intent login = AppTestSupport.signInMember("nok@example.com", "nokpass1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        // The item DAO appears once the member reload has answered; the points checks below read
        // it.
        AppTestSupport.waitFor(() -> ObjectState.getInstance().getItemDao() != null);
        HomeMainFragment homeMain = homeMain(main);
        FragmentManager stack = homeMain.getParentFragmentManager();

        // The points in the Home bar open the rewards list on the Home container's back stack.
        homeMain.getPointView().performClick();
        PointAndRewardFragment points = (PointAndRewardFragment) top(stack);
        RecyclerView list = points.getView().findViewById(R.id.recycler_point_and_reward);
        // Five rewards are expected, and the total-rewards label repeats that count in
        // parentheses.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(main.getString(R.string.point_and_reward_total_rewards) + " (5)",
                ((TextView) points.getView().findViewById(R.id.btn_total_reward_point).findViewById(R.id.tvProfile)).getText().toString());

        // the banner leads to the terms, with the country's banner from PointDetailBanner.json
        points.getView().findViewById(R.id.iv_where_point_come).performClick();
        AboutRewardFragment about = (AboutRewardFragment) top(stack);
        ImageView banner = about.getView().findViewById(R.id.iv_about_reward);
        // The banner counts as loaded only when it has a drawable and the loading spinner has
        // gone.
        AppTestSupport.waitFor(() -> banner.getDrawable() != null
                && about.getView().findViewById(R.id.progress_bar_load_image).getVisibility() == View.GONE);
        assertTrue(((TextView) about.getView().findViewById(R.id.tv_1)).getText().toString().startsWith("1. "));
        // Back to the rewards list, so the same list view can be tapped again.
        stack.popBackStackImmediate();

        // a reward that needs no address hides the form and is redeemed without it: 500 of the 3,400 points
        tapRow(list, 0);
        View voucher = top(stack).getView();
        AppTestSupport.waitFor(() -> ((TextView) voucher.findViewById(R.id.tv_title_reward_detail)).getText().toString()
                .equals("Starbucks e-voucher 100 THB"));
        // This reward has no address fields, and its button is enabled without them.
        assertEquals(View.GONE, voucher.findViewById(R.id.linear_user_log).getVisibility());
        assertTrue(voucher.findViewById(R.id.btn_redeem_reward_detail).isEnabled());
        voucher.findViewById(R.id.btn_redeem_reward_detail).performClick();
        // 3,400 minus the voucher's 500 leaves 2,900, read from the app's own state.
        AppTestSupport.waitFor(() -> ObjectState.getInstance().getItemDao().getCurrentPoint() == 2900);
        stack.popBackStackImmediate();

        tapRow(list, 2);
        RewardDetailFragment detail = (RewardDetailFragment) top(stack);
        View form = detail.getView();
        AppTestSupport.waitFor(() -> ((TextView) form.findViewById(R.id.tv_title_reward_detail)).getText().toString()
                .equals("Power bank 10000 mAh"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.linear_user_log).getVisibility());
        assertEquals("nok@example.com", ((EditText) form.findViewById(R.id.edt_email_reward_detail)).getText().toString());
        // an empty field keeps the button off; each bad field gets its own message, in the code's order
        Button redeem = form.findViewById(R.id.btn_redeem_reward_detail);
        // With the ID card, address, zipcode and phone all empty, redeeming stays off.
        assertFalse(redeem.isEnabled());
        ((EditText) form.findViewById(R.id.edt_address_reward_detail)).setText("99 Sukhumvit Rd, Bangkok");
        ((EditText) form.findViewById(R.id.edt_zipcode_reward_detail)).setText("10110");
        ((EditText) form.findViewById(R.id.edt_phone_number_reward_detail)).setText("0898765432");
        // Three fields filled are not enough while the ID card is still empty.
        assertFalse(redeem.isEnabled());
        // Twelve digits fail the ID card check; the next line gives it thirteen.
        assertEquals(main.getString(R.string.error_idcard_invalid), redeemWith(form, R.id.edt_id_card_number_reward_detail, "110170012345"));
        // Every field now has text, so the button is on even though one value is bad.
        assertTrue(redeem.isEnabled());
        ((EditText) form.findViewById(R.id.edt_id_card_number_reward_detail)).setText("1101700123456");
        // Each bad value is typed after the previous field is put right, so only that field can
        // fail: an email with no dot after the domain, a four-digit zipcode, then a nine-digit
        // phone.
        assertEquals(main.getString(R.string.error_email_invalid), redeemWith(form, R.id.edt_email_reward_detail, "nok@example"));
        ((EditText) form.findViewById(R.id.edt_email_reward_detail)).setText("nok@example.com");
        assertEquals(main.getString(R.string.error_zipcode_invalid), redeemWith(form, R.id.edt_zipcode_reward_detail, "1011"));
        ((EditText) form.findViewById(R.id.edt_zipcode_reward_detail)).setText("10110");
        assertEquals(main.getString(R.string.error_phone_invalid), redeemWith(form, R.id.edt_phone_number_reward_detail, "089876543"));

        // a valid form redeems: the record is kept and 2,500 more points are gone
        redeemWith(form, R.id.edt_phone_number_reward_detail, "0898765432");
        // The status background shows once the redemption has answered.
        AppTestSupport.waitFor(() -> form.findViewById(R.id.background_status_reward_detail).getVisibility() == View.VISIBLE);
        // 2,900 minus the power bank's 2,500 leaves 400, both in ObjectState and in the backend's
        // member info.
        assertEquals(400, ObjectState.getInstance().getItemDao().getCurrentPoint());
        assertEquals(400, ApiClient.createDefault().getApiService().getMemberInfo().execute().body().getCurrentPoint());
        // Advances the main looper's clock by five minutes so any posted delayed work runs before
        // the shown points are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("400", ((TextView) form.findViewById(R.id.tv_point)).getText().toString());
        stack.popBackStackImmediate();

        // the history lists it first, and its detail shows where it goes
        clickInside((ViewGroup) points.getView().findViewById(R.id.btn_redeem_history_point));
        // Two entries, one for each redemption in this test, plus a laid-out first row, since the
        // newest is expected at position 0.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(0) != null);
        tapRow(list, 0);
        RedeemHistoryDetailFragment record = (RedeemHistoryDetailFragment) top(stack);
        View shown = record.getView();
        assertEquals("Power bank 10000 mAh", ((TextView) shown.findViewById(R.id.tv_title_redeem_history_detail)).getText().toString());
        assertEquals("99 Sukhumvit Rd, Bangkok", ((TextView) shown.findViewById(R.id.tv_address_redeem_history_detail)).getText().toString());
        assertEquals("2500", ((TextView) shown.findViewById(R.id.tv_point_redeem_history_detail)).getText().toString());
        // The backend's own history also puts the power bank first.
        List<RedeemRecord> history = ApiClient.createDefault().getApiService().getMemberItems("redeemHistory").execute().body();
        assertEquals("Power bank 10000 mAh", history.get(0).getTitle());

    }
}
