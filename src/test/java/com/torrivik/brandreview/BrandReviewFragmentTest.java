/*
 * Tests the brand review campaign opened from the first home banner by comparing what the screen
 * lists with what the backend serves for that campaign. Expected counts, the first brand's name
 * and each review's detail are read from the backend through TabScreens, so the tests fix no
 * numbers. The second test follows the read-review button from the campaign to the community tab.
 */
package com.torrivik.brandreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.community.CommunityFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job: the brand review campaign a home banner opens, its reviews and the review-of-the-day list. */
@RunWith(RobolectricTestRunner.class)
public class BrandReviewFragmentTest {

    /**
     * Runs once before any test in the class, touching SERVER first.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Test
    public void bannerOpensTheCampaignWithItsBrandsAndReviews() {
        MainActivity main = ReviewJobs.signedIn();
        ReviewJobs.tapBanner(main, 0);
        BrandReviewFragment campaign = TabScreens.front(main, "HomeFragment", R.id.container_home, BrandReviewFragment.class);
        View screen = campaign.getView();

        // what BrandReviewCampaign_21.json (the laptops campaign) holds: its brands and brand reviews
        JsonObject json = JsonParser.parseString(TabScreens.backend("img/appupload/BrandReviewCampaign_21.json")).getAsJsonObject();
        int brands = json.getAsJsonArray("BrandList").size();
        int reviews = json.getAsJsonArray("ReviewList").size();
        String firstBrand = json.getAsJsonArray("BrandList").get(0).getAsJsonObject().get("BrandName").getAsString();
        // rows is given the count to expect, and its result must match it.
        assertEquals(brands, TabScreens.rows(screen, R.id.recycler_brand_review, brands));
        assertTrue(TabScreens.texts(TabScreens.row(screen, R.id.recycler_brand_review, 0)).contains(firstBrand));
        assertEquals(reviews, TabScreens.rows(screen, R.id.recycler_brand_review_reviews, reviews));
        // The data section must be showing, neither hidden nor gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_brand_review_data).getVisibility());
        List<String> details = new ArrayList<>();
        // Each ReviewList entry is a review id; its detail text comes from a separate getReview
        // call.
        json.getAsJsonArray("ReviewList").forEach(id -> details.add(JsonParser.parseString(TabScreens.backend(
                "android/member/brandReview?cmd=getReview&reviewId=" + id.getAsInt())).getAsJsonObject()
                .getAsJsonObject("reviewData").get("detail").getAsString()));
        // Any of the details may fill the first row, so the order of the list is not assumed.
        assertTrue(TabScreens.texts(TabScreens.row(screen, R.id.recycler_brand_review_reviews, 0)).stream().anyMatch(details::contains));

        // "View all" is wired once every review has loaded; it lists the same reviews
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.tv_view_all_brand_select).hasOnClickListeners());
        screen.findViewById(R.id.tv_view_all_brand_select).performClick();
        BrandReviewOfTheDayFragment ofTheDay = TabScreens.front(main, "HomeFragment", R.id.container_home, BrandReviewOfTheDayFragment.class);
        // The header reads the number followed by " reviews", for example 3 reviews for three ids.
        assertEquals(reviews + " reviews", ((TextView) ofTheDay.getView().findViewById(R.id.tv_number_review_review_of_the_day)).getText().toString());
        assertEquals(reviews, TabScreens.rows(ofTheDay.getView(), R.id.recycler_brand_review_of_the_day, reviews));
    }

    @Test
    public void readReviewsLeadsToTheCommunityTab() {
        MainActivity main = ReviewJobs.signedIn();
        ReviewJobs.tapBanner(main, 0);
        BrandReviewFragment campaign = TabScreens.front(main, "HomeFragment", R.id.container_home, BrandReviewFragment.class);
        // Before the tap the community fragment exists but is hidden.
        assertTrue(main.getCommunityFragment().isHidden());

        campaign.getView().findViewById(R.id.btn_read_review_brand_review).performClick();
        // The tab switch happens after the click returns, hence the wait.
        AppTestSupport.waitFor(() -> !main.getCommunityFragment().isHidden());
        assertTrue(main.getCommunityFragment() instanceof CommunityFragment);
        assertFalse(main.getCommunityFragment().isHidden());
        // Once community shows, the home tab is hidden rather than removed.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment").isHidden());
    }
}
