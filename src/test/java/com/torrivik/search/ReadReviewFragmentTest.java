/*
 * Checks the product reviews list reached from the Galaxy S23 product page. The test checks the
 * default order and switches the sort to popular, which changes the top review. It likes a review,
 * checking the on-screen count at once and the stored count through ApiClient. Last it opens a
 * review's second image in the image viewer. Sorting must come before the like, because the rows
 * are found again by their text after the reorder.
 */
package com.torrivik.search;

import static com.torrivik.search.SearchSteps.front;
import static com.torrivik.search.SearchSteps.rowShowing;
import static com.torrivik.search.SearchSteps.runStartedServices;
import static com.torrivik.search.SearchSteps.searchTab;
import static com.torrivik.search.SearchSteps.submit;
import static com.torrivik.testing.TabScreens.chooseRow;
import static com.torrivik.testing.TabScreens.row;
import static com.torrivik.testing.TabScreens.tap;
import static com.torrivik.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.fragment.ImageShowFragment;
import com.torrivik.testing.AppTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
// a phone's height, so the reviews have room under the product
@Config(qualifiers = "w360dp-h740dp")
public class ReadReviewFragmentTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    /** The likes of a product review, as the stand-in counts them (through the app's own client). */
    private static int likes(int reviewId) {
        // IOException is rethrown as AssertionError so the helper can run inside waitFor lambdas.
        try {
            return ApiClient.createDefault().getApiService().getMemberProductReview("getReview", reviewId).execute()
                    .body().getProductReviewByIdDao().getProductReviewDao().getPositive();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theReviewsListSortsTakesAVoteAndShowsAReviewsImages() {
        MainActivity main = searchTab(true);
        tap(row(submit(main, "galaxy s23").getView(), R.id.recyclerProductGroup, 0));
        tap(front(main, ProductGroupFragment.class).getView().findViewById(R.id.btn_read));
        View reviews = front(main, ReadReviewFragment.class).getView();
        // In the default order "Small but powerful" is the top review; the sort below must move a
        // different review to row 0.
        AppTestSupport.waitFor(() -> texts(row(reviews, R.id.recycler_read_review_review, 0)).contains("Small but powerful"));

        tap(reviews.findViewById(R.id.btn_sort_read_review));
        // Picks the second option of the sort chooser; the button label must then read the popular
        // string.
        chooseRow(1);
        assertEquals(main.getString(R.string.popular), ((TextView) reviews.findViewById(R.id.btn_sort_read_review)).getText().toString());
        AppTestSupport.waitFor(() -> texts(row(reviews, R.id.recycler_read_review_review, 0)).contains("Great camera at night"));

        // Clears services started earlier so the next count covers only the like.
        runStartedServices();
        View other = rowShowing(reviews, R.id.recycler_read_review_review, "Small but powerful");
        TextView like = other.findViewById(R.id.btn_review_item_like);
        tap(like);
        // The like count moves from 1 to 2 on screen at once, and exactly one service is started
        // to send it; review 2 on the server must then reach 2.
        assertEquals("2", like.getText().toString());
        assertEquals(1, runStartedServices());
        AppTestSupport.waitFor(() -> likes(2) == 2);

        View withImages = rowShowing(reviews, R.id.recycler_read_review_review, "Great camera at night");
        // Tapping the image at index 1 must open the viewer on that same page of the review's two
        // images.
        tap(row(withImages, R.id.recycler_imagelist, 1));
        ImageShowFragment images = front(main, ImageShowFragment.class);
        ViewPager pager = images.getView().findViewById(R.id.view_pager_image_show);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
