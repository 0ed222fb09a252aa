/*
 * Tests writing a product review for the product a deep link opens in the search tab. readReviews
 * waits for the product page's read button to be wired, taps it and returns ReadReviewFragment,
 * and openForm goes on from there to ProductReviewFragment. The first test counts reviews and
 * posts one with a title, five stars, a recommend choice and a gallery photo. It then reopens the
 * list and expects one more row holding the text, the title and one image. The second test walks
 * the form's rating and text checks.
 */
package com.torrivik.brandreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.search.ReadReviewFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: writing a product review from the product's review list (product link /p/1003, iPhone 15). */
@RunWith(RobolectricTestRunner.class)
public class ProductReviewFragmentTest {

    /**
     * The text the new row is found by in the review list.
     */
    private static final String TEXT = "Switched from the 14 and the USB-C port alone was worth it; the camera is "
            + "sharper at night and the battery easily lasts until bedtime.";

    /**
     * Runs once before any test in the class, touching SERVER first.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    /**
     * Each call signs in again and builds a new MainActivity on the product page.
     */
    private static MainActivity productPage() {
        Intent signedIn = AppTestSupport.signInMember().putExtra("deeplink_uri", "https://www.shop-compare.example/p/1003");
        return Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
    }

    private static ReadReviewFragment readReviews(MainActivity main) {
        ProductGroupFragment product = TabScreens.front(main, "SearchFragment", R.id.container_search, ProductGroupFragment.class);
        // The read button gets its listener only later; a click before then would do nothing.
        AppTestSupport.waitFor(() -> product.getView().findViewById(R.id.btn_read).hasOnClickListeners());
        product.getView().findViewById(R.id.btn_read).performClick();
        return TabScreens.front(main, "SearchFragment", R.id.container_search, ReadReviewFragment.class);
    }

    private static View openForm(MainActivity main) {
        readReviews(main).getView().findViewById(R.id.btn_read_review_write_review).performClick();
        return TabScreens.front(main, "SearchFragment", R.id.container_search, ProductReviewFragment.class).getView();
    }

    @Test
    public void reviewIsPostedAndShowsInTheProductReviews() throws Exception {
        MainActivity main = productPage();
        // The review count before posting, used to expect exactly one more afterwards.
        int before = TabScreens.rows(readReviews(main).getView(), R.id.recycler_read_review_review, 1);
        // Back from the review list to the product page, so openForm can go through the read
        // button again.
        main.onBackPressed();
        View form = openForm(main);

        ((EditText) form.findViewById(R.id.edit_title_write_review)).setText("Worth the upgrade");
        form.findViewById(R.id.star_5).performClick();
        ((EditText) form.findViewById(R.id.edit_detail_write_review)).setText(TEXT);
        // The recommend choice is set along with the rating.
        form.findViewById(R.id.radio_recommend_write_review).performClick();
        ReviewJobs.pickFromGallery(main, form.findViewById(R.id.ibtn_gallery_write_review));
        form.findViewById(R.id.tv_send_write_review).performClick();

        // the points popup of a posted review, and the form leaves for the review list
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_read_review_popup_read_review) != null);
        // showedToast checks every toast shown so far, not just the latest.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.submited_review)));
        // The result is unused; this line only needs ReadReviewFragment back on top of the search
        // container after sending.
        TabScreens.front(main, "SearchFragment", R.id.container_search, ReadReviewFragment.class);

        // the product's review list opened again holds it, with its photo
        main.onBackPressed();
        View list = readReviews(main).getView();
        int after = TabScreens.rows(list, R.id.recycler_read_review_review, before + 1);
        // Exactly one review more than before, for example 4 after 3.
        assertEquals(before + 1, after);
        View mine = ReviewJobs.rowWithText(list, R.id.recycler_read_review_review, TEXT);
        assertTrue(mine != null && TabScreens.texts(mine).contains("Worth the upgrade"));
        // The one gallery photo picked is the row's only image.
        assertEquals(1, ((RecyclerView) mine.findViewById(R.id.recycler_imagelist)).getAdapter().getItemCount());
    }

    @Test
    public void ratingAndTextAreCheckedBeforeSending() {
        MainActivity main = productPage();
        View form = openForm(main);
        View send = form.findViewById(R.id.tv_send_write_review);

        send.performClick();
        // No star yet: the toast is compared as a literal string rather than a resource.
        assertEquals("Please give a star rating", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.star_2).performClick();
        send.performClick();
        EditText detail = form.findViewById(R.id.edit_detail_write_review);
        // With two stars set, the empty detail gets a field error and the form stays in front.
        assertEquals(main.getString(R.string.review_require), detail.getError().toString());
        assertTrue(TabScreens.front(main, "SearchFragment", R.id.container_search, ProductReviewFragment.class).isVisible());
    }
}
