/*
 * Tests the brand review form reached from the first home banner. ReviewJobs signs a member in and
 * opens the banner, and TabScreens finds the front fragment in the home container and taps the
 * first brand row. A full review with rating, text and a gallery photo is sent, then checked three
 * ways: the points popup, the review record the backend returns and the campaign list shown again.
 * The second test walks the form's checks in order (rating, empty text, short text) and confirms
 * nothing reached the backend.
 */
package com.torrivik.brandreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: writing a brand review from the campaign, with a photo from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class BrandReviewFragment2Test {

    /**
     * Well over 100 characters, so sending skips the short-text question that the second test
     * triggers.
     */
    private static final String TEXT = "The keyboard is the best I have typed on, the battery lasts a whole working day "
            + "and the screen hinge still feels solid after a year.";

    /**
     * Runs once before any test in the class, touching SERVER first.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    /** The review form of the campaign's first brand, opened as a member taps it. */
    private static BrandReviewFragment2 openForm(MainActivity main) {
        // Index 0 is the first banner; the campaign's first brand row then opens
        // BrandReviewFragment2.
        ReviewJobs.tapBanner(main, 0);
        BrandReviewFragment campaign = TabScreens.front(main, "HomeFragment", R.id.container_home, BrandReviewFragment.class);
        TabScreens.tap(TabScreens.row(campaign.getView(), R.id.recycler_brand_review, 0));
        return TabScreens.front(main, "HomeFragment", R.id.container_home, BrandReviewFragment2.class);
    }

    @Test
    public void reviewWithAPhotoIsPostedAndShowsInTheCampaign() throws Exception {
        MainActivity main = ReviewJobs.signedIn();
        View form = openForm(main).getView();
        form.findViewById(R.id.star_4).performClick();
        ((EditText) form.findViewById(R.id.edit_brand_review_item)).setText(TEXT);
        ReviewJobs.pickFromGallery(main, form.findViewById(R.id.ibtn_gallery_brand_review_item));
        // the strip shows the photo next to the photo button
        assertEquals(2, ((LinearLayout) form.findViewById(R.id.linear_image_brand_review_item)).getChildCount());

        form.findViewById(R.id.tv_toolbar_sent_brand_review).performClick();
        // Sending is done once the latest dialog holds the read-review button; the wait needs both
        // the dialog and that button in it.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_read_review_popup_read_review) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Kept so the reopened campaign can be told apart from this instance later.
        BrandReviewFragment campaign = TabScreens.front(main, "HomeFragment", R.id.container_home, BrandReviewFragment.class);

        // the review reached the backend with the uploaded photo's URL, rating and campaign source
        JsonObject json = JsonParser.parseString(TabScreens.backend("img/appupload/BrandReviewCampaign_21.json")).getAsJsonObject();
        // The new review is taken to be the last id in ReviewList, and its full record comes from
        // getReview.
        JsonElement last = json.getAsJsonArray("ReviewList").get(json.getAsJsonArray("ReviewList").size() - 1);
        JsonObject review = JsonParser.parseString(TabScreens.backend("android/member/brandReview?cmd=getReview&reviewId=" + last.getAsInt()))
                .getAsJsonObject().getAsJsonObject("reviewData");
        assertEquals(TEXT, review.get("detail").getAsString());
        assertEquals(4, review.get("rate").getAsInt());
        // brand_campaign records where the review was written from.
        assertEquals("brand_campaign", review.get("reviewReferrer").getAsString());
        String photoUrl = review.getAsJsonArray("imageList").get(0).getAsString();
        // The photo was uploaded before the review went out, so its URL points into the server's
        // storage/Upload/ path; the message shows the URL on failure.
        assertTrue(photoUrl, photoUrl.startsWith(AppTestSupport.SERVER.url() + "storage/Upload/"));

        // the campaign opened again lists it
        ReviewJobs.tapBanner(main, 0);
        // Tapping the banner again builds a new BrandReviewFragment; waiting for a different
        // instance keeps the checks off the old screen.
        AppTestSupport.waitFor(() -> TabScreens.front(main, "HomeFragment", R.id.container_home, BrandReviewFragment.class) != campaign);
        View again = TabScreens.front(main, "HomeFragment", R.id.container_home, BrandReviewFragment.class).getView();
        // count comes from the json fetched after sending, so it already includes the new review.
        int count = json.getAsJsonArray("ReviewList").size();
        TabScreens.rows(again, R.id.recycler_brand_review_reviews, count);
        assertTrue(ReviewJobs.rowWithText(again, R.id.recycler_brand_review_reviews, TEXT) != null);
    }

    @Test
    public void ratingAndTextAreCheckedBeforeSending() {
        MainActivity main = ReviewJobs.signedIn();
        View form = openForm(main).getView();
        EditText text = form.findViewById(R.id.edit_brand_review_item);
        View send = form.findViewById(R.id.tv_toolbar_sent_brand_review);

        // No star yet: the only answer is a toast.
        send.performClick();
        assertEquals(main.getString(R.string.please_rating_this_brand), ShadowToast.getTextOfLatestToast());

        // With a rating set, the next check is the empty text, shown as a field error.
        form.findViewById(R.id.star_3).performClick();
        send.performClick();
        assertEquals(main.getString(R.string.review_require), text.getError().toString());

        // under 100 characters the app asks first; "keep writing" leaves the form as it is
        text.setText("Good laptops.");
        send.performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof AlertDialog && warning.isShowing());
        ((AlertDialog) warning).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitFor(() -> !warning.isShowing());
        // No points popup came up, so the short review was not sent.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.btn_read_review_popup_read_review) != null);
        assertTrue(TabScreens.front(main, "HomeFragment", R.id.container_home, BrandReviewFragment2.class).isVisible());
        // The campaign's first brand, the one openForm opened, is the one whose data must not hold
        // the short text.
        String brandId = JsonParser.parseString(TabScreens.backend("img/appupload/BrandReviewCampaign_21.json")).getAsJsonObject()
                .getAsJsonArray("BrandList").get(0).getAsJsonObject().get("BrandID").getAsString();
        assertFalse(TabScreens.backend("android/brandReview?cmd=brandReviewData&brandId=" + brandId).contains("Good laptops."));
    }
}
