/*
 * Drives the home banner at position 3 from a signed-in MainActivity to the multi-campaign
 * landing, then checks the landing's campaign list and reward pager against the campaign file the
 * server hands out. It then opens the second campaign's brand screen and compares its rows with
 * that campaign's brand file. Expected counts are read from the same JSON the app loads, so the
 * brand check follows whatever the file holds rather than a fixed number.
 */
package com.torrivik.brandreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the multi-campaign landing a home banner opens (ReviewMultiCampaign.json) and its campaigns. */
@RunWith(RobolectricTestRunner.class)
public class ReviewCampaignFragmentTest {

    @BeforeClass
    public static void backend() {
        // Calls SERVER.port() once before any test in the class; the value is discarded, so the
        // call is made only for its effect on SERVER.
        AppTestSupport.SERVER.port();
    }

    @Test
    public void landingListsTheRunningCampaignsAndOpensEach() {
        MainActivity main = ReviewJobs.signedIn();
        ReviewJobs.tapBanner(main, 3);
        View landing = TabScreens.front(main, "HomeFragment", R.id.container_home, ReviewCampaignFragment.class).getView();

        // three campaigns in the file; the one that expired in 2020 is dropped
        JsonArray campaigns = JsonParser.parseString(TabScreens.backend("img/appupload/ReviewMultiCampaign.json"))
                .getAsJsonObject().getAsJsonArray("campaignList");
        assertEquals(3, campaigns.size());
        // The list is asked for 2 rows, one fewer than the file's campaignList holds.
        assertEquals(2, TabScreens.rows(landing, R.id.recycler_review_2_campaign, 2));
        ViewPager rewards = landing.findViewById(R.id.view_pager_review_2_campaign);
        // The reward pager holds one page per shown campaign, so it also counts 2.
        assertEquals(2, rewards.getAdapter().getCount());

        // the second campaign opens the laptops brand campaign
        ((RecyclerView) landing.findViewById(R.id.recycler_review_2_campaign)).scrollToPosition(1);
        // Row 1 was scrolled to first so that a bound view exists for it to tap.
        TabScreens.tap(TabScreens.row(landing, R.id.recycler_review_2_campaign, 1));
        View campaign = TabScreens.front(main, "HomeFragment", R.id.container_home, BrandReviewFragment.class).getView();
        int brands = JsonParser.parseString(TabScreens.backend("img/appupload/BrandReviewCampaign_21.json"))
                .getAsJsonObject().getAsJsonArray("BrandList").size();
        // rows is given the count read from BrandReviewCampaign_21.json, so the check holds for
        // any file size; the next line rules out the case where both sides are zero and this would
        // pass trivially.
        assertEquals(brands, TabScreens.rows(campaign, R.id.recycler_brand_review, brands));
        assertTrue(brands > 0);
    }
}
