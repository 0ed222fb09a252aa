/*
 * Checks the reply screen of a brand review, reached by searching "apple", choosing the Apple
 * brand and opening its review tab. The test waits for the brand's banners before using the tab,
 * then opens the replies of the top review. An empty reply must be refused before the real one is
 * posted and shown. The like must show at once on screen, start exactly one service and then be
 * counted by the backend.
 */
package com.torrivik.search;

import static com.torrivik.search.SearchSteps.front;
import static com.torrivik.search.SearchSteps.runStartedServices;
import static com.torrivik.search.SearchSteps.searchBox;
import static com.torrivik.search.SearchSteps.searchTab;
import static com.torrivik.search.SearchSteps.tapRow;
import static com.torrivik.testing.TabScreens.backend;
import static com.torrivik.testing.TabScreens.row;
import static com.torrivik.testing.TabScreens.tap;
import static com.torrivik.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// a phone's height, so the replies have room under the review
@Config(qualifiers = "w360dp-h740dp")
public class ReviewReplyFragmentTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    @Test
    public void aBrandReviewShowsItsRepliesTakesOneAndItsLikeReachesTheStandIn() {
        MainActivity main = searchTab(true);
        ListView suggestions = front(main, SearchMainFragment.class).getView().findViewById(R.id.listSearch);
        // Typing fills the suggestion list below; tapRow then picks the row reading "Apple", which
        // opens the brand's results.
        searchBox(main).getEditSearching().setText("apple");
        tapRow(suggestions, "Apple");
        View brand = front(main, SearchResultFragment.class).getView();
        // the brand's banners show once its details have come
        TabScreens.rows(brand, R.id.recycler_sub_banner_official_brand, 1);
        // The review tab reuses the recyclerProductGroup list, now filled with brand reviews
        // instead of products.
        tap(brand.findViewById(R.id.btn_review_brand_official_brand));
        AppTestSupport.waitFor(() -> texts(row(brand, R.id.recyclerProductGroup, 0)).contains("Apple keeps its resale value."));
        tap(row(brand, R.id.recyclerProductGroup, 0).findViewById(R.id.btn_review_item_reply));

        View replies = front(main, ReviewReplyFragment.class).getView();
        // The reply screen shows the review text at once, while its replies load later and need
        // the wait.
        assertTrue(texts(replies).contains("Apple keeps its resale value."));
        AppTestSupport.waitFor(() -> texts(replies).contains("True, sold my old one easily."));

        EditText input = replies.findViewById(R.id.edt_review_reply);
        // Sending with an empty box must set the reply_require error and post nothing.
        tap(replies.findViewById(R.id.ibtn_send_review_reply));
        assertEquals(main.getString(R.string.reply_require), input.getError().toString());
        input.setText("Mine too, after three years.");
        tap(replies.findViewById(R.id.ibtn_send_review_reply));
        AppTestSupport.waitFor(() -> texts(replies).contains("Mine too, after three years."));

        // Clears services started so far, so the count after the like is exactly one.
        runStartedServices();
        TextView like = replies.findViewById(R.id.btn_review_item_like);
        tap(like);
        // The count goes from 2 to 3 on screen at once; the backend poll reads positive for review
        // 2 from the raw JSON.
        assertEquals("3", like.getText().toString());
        assertEquals(1, runStartedServices());
        AppTestSupport.waitFor(() -> JsonParser.parseString(backend("android/member/brandReview?cmd=getReview&reviewId=2"))
                .getAsJsonObject().getAsJsonObject("reviewData").get("positive").getAsInt() == 3);
    }
}
