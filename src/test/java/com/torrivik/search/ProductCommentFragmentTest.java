/*
 * Exercises the product comment screens as a signed-in member, reached by searching "iphone 15",
 * opening the first product group and tapping its see-all-comments button. One test checks the
 * comment count header, the empty-input error, and a posted comment appearing at the top of the
 * list and in the backend's answer. It also checks that a like survives rebinding its row. The
 * other opens one comment's replies, posts a reply, likes it and confirms the count on the
 * backend, then taps a reply author's name to open that user's profile. Backend answers arrive
 * asynchronously, so checks poll through AppTestSupport.waitFor, which runs the main looper
 * between polls.
 */
package com.torrivik.search;

import static com.torrivik.search.SearchSteps.front;
import static com.torrivik.search.SearchSteps.searchTab;
import static com.torrivik.search.SearchSteps.submit;
import static com.torrivik.testing.TabScreens.backend;
import static com.torrivik.testing.TabScreens.row;
import static com.torrivik.testing.TabScreens.tap;
import static com.torrivik.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.profile.OtherUserProfileFragment;
import com.torrivik.testing.AppTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// a phone's height, so the list has room under the product
@Config(qualifiers = "w360dp-h740dp")
public class ProductCommentFragmentTest {

    /**
     * Touching SERVER starts the shared backend once per JVM before the first activity is built.
     */
    @BeforeClass
    public static void startBackend() {
        AppTestSupport.SERVER.port();
    }

    /**
     * Resets the app's static singletons so this test's Application and cookies are the ones used.
     */
    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    /** The comments of the iPhone 15, opened from its product page as a signed-in member. */
    private static MainActivity comments() {
        // searchTab(true) starts signed in, as posting comments needs; the guest test in the
        // search results tests passes false.
        MainActivity main = searchTab(true);
        tap(row(submit(main, "iphone 15").getView(), R.id.recyclerProductGroup, 0));
        tap(front(main, ProductGroupFragment.class).getView().findViewById(R.id.btn_see_all_comment_product_group));
        return main;
    }

    @Test
    public void theCommentListTakesAMembersComment() {
        MainActivity main = comments();
        View screen = front(main, ProductCommentFragment.class).getView();
        TextView count = screen.findViewById(R.id.tv_number_of_comment_product_comment);
        // The header reads the count, a space and the comments string resource; it must show 2
        // before the list is checked.
        AppTestSupport.waitFor(() -> count.getText().toString().equals("2 " + main.getString(R.string.comments)));
        assertTrue(texts(row(screen, R.id.recycler_product_comment, 0)).contains("Price dropped at Tech Plaza today."));

        EditText input = screen.findViewById(R.id.edit_write_a_comment_product_comment);
        // Sending with an empty box only sets an error on the EditText; the count stays at 2
        // because nothing is posted.
        tap(screen.findViewById(R.id.ibtn_send_product_comment));
        assertEquals(main.getString(R.string.comment_require), input.getError().toString());

        input.setText("Does Tech Plaza ship to Chiang Mai?");
        tap(screen.findViewById(R.id.ibtn_send_product_comment));
        // The count goes from 2 to 3, and the new comment is expected at row 0, so the list puts
        // the newest first.
        AppTestSupport.waitFor(() -> count.getText().toString().equals("3 " + main.getString(R.string.comments)));
        assertTrue(texts(row(screen, R.id.recycler_product_comment, 0)).contains("Does Tech Plaza ship to Chiang Mai?"));
        // Reading the backend's comments for product 1003 confirms the comment was stored on the
        // server, not only added to the local list.
        assertTrue(backend("android/productComment?cmd=getComment&productId=1003").contains("Does Tech Plaza ship to Chiang Mai?"));

        // a like stays on its row when the row is bound again
        TextView like = row(screen, R.id.recycler_product_comment, 0).findViewById(R.id.btn_like_product_comment_item);
        // liked is the selection expected after the tap, and likes is the expected count. For
        // example, an unselected button showing 4 should show 5 after the tap, and a selected one
        // showing 4 should show 3.
        boolean liked = !like.isSelected();
        String likes = String.valueOf(Integer.parseInt(like.getText().toString()) + (liked ? 1 : -1));
        tap(like);
        RecyclerView list = screen.findViewById(R.id.recycler_product_comment);
        // Forcing row 0 to bind again shows whether the like lives in the adapter's data; the wait
        // lets the rebind and its animation finish so row() reads the rebound view.
        list.getAdapter().notifyItemChanged(0);
        AppTestSupport.waitFor(() -> !list.hasPendingAdapterUpdates() && !list.isAnimating());
        TextView rebound = row(screen, R.id.recycler_product_comment, 0).findViewById(R.id.btn_like_product_comment_item);
        assertEquals(liked, rebound.isSelected());
        assertEquals(likes, rebound.getText().toString());
    }

    @Test
    public void aCommentsRepliesTakeAReplyAndALikeAndANameOpensThatUsersProfile() {
        MainActivity main = comments();
        View list = front(main, ProductCommentFragment.class).getView();
        // The row is found by its text, not by index, because its position depends on the order in
        // which the backend returns comments.
        View comment = SearchSteps.rowShowing(list, R.id.recycler_product_comment, "Which shop has the blue one in stock?");
        tap(comment.findViewById(R.id.btn_reply_product_comment_item));

        View replies = front(main, ProductCommentReplyFragment.class).getView();
        AppTestSupport.waitFor(() -> texts(replies).contains("Tech Plaza had it cheapest last week."));
        assertTrue(texts(replies).contains("Tech Plaza had blue yesterday."));

        EditText input = replies.findViewById(R.id.edit_write_reply_product_comment_reply);
        input.setText("Thanks, ordered the blue one.");
        tap(replies.findViewById(R.id.ibtn_send_reply_product_comment_reply));
        AppTestSupport.waitFor(() -> texts(replies).contains("Thanks, ordered the blue one."));

        // findViewById returns the first like button in the reply screen's hierarchy; after one
        // tap it must read 1, so that item started unliked at 0.
        TextView like = replies.findViewById(R.id.btn_like_product_comment_item);
        tap(like);
        assertEquals("1", like.getText().toString());
        // Polls the backend's data for comment 2 until its LikeCount is 1, which shows that the
        // tap was sent to the server, not only counted on screen.
        AppTestSupport.waitFor(() -> JsonParser.parseString(backend("android/productComment?cmd=getCommentData&commentId=2"))
                .getAsJsonObject().getAsJsonObject("CommentData").get("LikeCount").getAsInt() == 1);

        // Tapping the author name of one reply opens OtherUserProfileFragment, which is done once
        // that user's name is shown.
        tap(SearchSteps.rowShowing(replies, R.id.recycler_reply_product_comment_reply, "Tech Plaza had blue yesterday.").findViewById(R.id.tv_reply_name));
        View profile = front(main, OtherUserProfileFragment.class).getView();
        AppTestSupport.waitFor(() -> texts(profile).contains("dave.tech"));
    }
}
