/*
 * Tests the lucky review campaign that the second home banner opens, using data served by the test
 * backend. openCampaign taps the banner and returns the LuckyReviewFragment shown in the home
 * container. The first test checks the campaign condition text and its shop rows against the
 * backend's JSON, and expects taps to be refused on the real clock. The second test sets the
 * device clock inside the campaign period. It then writes a five-star review with an order date,
 * expects the campaign's success popup, and finds the review in the shop's history tagged with the
 * campaign as its referrer.
 */
package com.torrivik.luckyreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.brandreview.ReviewJobs;
import com.torrivik.fragment2.HomeMainFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Job: the lucky review campaign a home banner opens, and a shop review written for it. */
@RunWith(RobolectricTestRunner.class)
public class LuckyReviewFragmentTest {

    /**
     * The same text is typed into the review form and later searched for in the shop's review
     * history.
     */
    private static final String TEXT = "Bought a phone case here, it came the next day and the shop answered my "
            + "question about colours within an hour. Would buy again.";

    /**
     * Runs once per class; the port value is discarded and only the call's effect on SERVER
     * counts.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    private static View openCampaign(MainActivity main) {
        // Banner index 1 is the one that opens the campaign.
        ReviewJobs.tapBanner(main, 1);
        // Fails unless LuckyReviewFragment is the front fragment of the home container.
        return TabScreens.front(main, "HomeFragment", R.id.container_home, LuckyReviewFragment.class).getView();
    }

    @Test
    public void bannerShowsTheCampaignAndItsShops() {
        MainActivity main = ReviewJobs.signedIn();
        View campaign = openCampaign(main);
        // LuckyReviewCampaign_2024.json: the condition (HTML) and the campaign's shops
        AppTestSupport.waitFor(() -> ((TextView) campaign.findViewById(R.id.tv_condition_lucky_review)).length() > 0);
        assertEquals("Review a shop you bought from and win 500 points. One entry per shop.",
                ((TextView) campaign.findViewById(R.id.tv_condition_lucky_review)).getText().toString());
        // The expected shops are read from the same JSON the backend serves, so row count and
        // names follow that data.
        JsonArray shops = JsonParser.parseString(TabScreens.backend("img/appupload/LuckyReviewCampaign_2024.json"))
                .getAsJsonObject().getAsJsonArray("MerchantList");
        // The first argument is the expected count, and the row count is what TabScreens.rows
        // returns for this list.
        assertEquals(shops.size(), TabScreens.rows(campaign, R.id.recycler_lucky_event_shop, shops.size()));
        View first = TabScreens.row(campaign, R.id.recycler_lucky_event_shop, 0);
        assertTrue(TabScreens.texts(first).contains(shops.get(0).getAsJsonObject().get("MerchantName").getAsString()));

        // outside the campaign's dates (2019-11-12 to 2019-12-07) a shop cannot be tapped
        assertFalse(TabScreens.tap(first));
        // The campaign fragment is still in front after the refused tap.
        TabScreens.front(main, "HomeFragment", R.id.container_home, LuckyReviewFragment.class);
    }

    /** The app reads the clock in Utils; instrumented here, it reads the device clock the test sets. */
    @Test
    @Config(instrumentedPackages = "com.torrivik.util")
    public void inTheCampaignDatesAShopReviewIsPosted() {
        // The clock is set to noon on a day inside the campaign period, and this happens before
        // the activity is built.
        Calendar campaignDay = Calendar.getInstance();
        campaignDay.set(2019, Calendar.NOVEMBER, 20, 12, 0, 0);
        SystemClock.setCurrentTimeMillis(campaignDay.getTimeInMillis());
        MainActivity main = ReviewJobs.signedIn();
        View campaign = openCampaign(main);
        // The first shop's id, used later to look up its review history.
        String shop = JsonParser.parseString(TabScreens.backend("img/appupload/LuckyReviewCampaign_2024.json"))
                .getAsJsonObject().getAsJsonArray("MerchantList").get(0).getAsJsonObject().get("MerchantID").getAsString();
        // On a campaign day, tapping the first shop opens the review form for it.
        TabScreens.tap(TabScreens.row(campaign, R.id.recycler_lucky_event_shop, 0));
        View form = TabScreens.front(main, "HomeFragment", R.id.container_home, LuckyMerchantReviewFragment.class).getView();

        form.findViewById(R.id.star_5).performClick();
        ((EditText) form.findViewById(R.id.edit_detail_write_review)).setText(TEXT);
        // The order date is set through the date picker dialog, and its positive button fills the
        // date field.
        form.findViewById(R.id.tv_order_date_write_review).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2019, Calendar.NOVEMBER, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the picked date to show before the review is sent.
        AppTestSupport.waitFor(() -> ((TextView) form.findViewById(R.id.tv_order_date_write_review)).length() > 0);
        form.findViewById(R.id.tv_send_write_review).performClick();

        // the campaign's own success popup; its button leaves the form and the campaign
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_back_to_home_lucky_review) != null);
        // Reads that shop's review history, up to 100 reviews, straight from the backend.
        String reviews = ReviewJobs.backendPost("android/merchantReview", "cmd=historyReview&id=" + shop + "&page=1&limit=100&sortType=3");
        // The posted review carries the campaign as its referrer, not just the text.
        assertTrue(reviews.contains(TEXT) && reviews.contains("\"reviewReferrer\":\"lucky_review_campaign\""));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_back_to_home_lucky_review).performClick();
        // The popup's button returns the home container to HomeMainFragment.
        TabScreens.front(main, "HomeFragment", R.id.container_home, HomeMainFragment.class);
    }
}
