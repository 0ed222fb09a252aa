/*
 * A Robolectric test that opens product review 1 from a like-notification link, taps its second
 * photo, and checks that ImageShowFragment pages through all of the review's photos, starting at
 * the one tapped.
 */
package com.torrivik.fragment;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.manager.ImageUriHolder;
import com.torrivik.search.ReviewReplyFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageShowFragmentTest {

    /**
     * Calls SERVER.port() once before any test in this class and discards the result, so the call
     * is made only for its effect on SERVER.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Test
    public void reviewImageOpensTheViewerThatPagesThroughTheReviewsImages() {
        // a notice of a like on product review 1, which has two photos
        ImageUriHolder.getInstance().setImageUri(Uri.parse("https://www.shop-compare.example/review/product_like/1"));
        // The link is already stored when MainActivity starts, and it routes to
        // ReviewReplyFragment in the search container.
        MainActivity main = TabScreens.start("TH", null);
        ReviewReplyFragment review = TabScreens.front(main, "SearchFragment", R.id.container_search, ReviewReplyFragment.class);
        RecyclerView tiles = review.getView().findViewById(R.id.recycler_imagelist);
        // Index 1 is the second photo tile.
        TabScreens.tap(TabScreens.row(review.getView(), R.id.recycler_imagelist, 1));

        ImageShowFragment viewer = TabScreens.front(main, "SearchFragment", R.id.container_search, ImageShowFragment.class);
        ViewPager pager = viewer.getView().findViewById(R.id.view_pager_image_show);
        // every photo of the review, opened at the one tapped
        assertEquals(2, tiles.getAdapter().getItemCount());
        // The viewer has one page per review photo, 2 here, the same as the tile count.
        assertEquals(2, pager.getAdapter().getCount());
        // The current page is 1, the index of the tapped tile, so the viewer opens at that photo
        // and not at the first one.
        assertEquals(1, pager.getCurrentItem());
    }
}
