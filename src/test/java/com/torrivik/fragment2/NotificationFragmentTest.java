/*
 * Checks the notification inbox reached from the bell in Home's toolbar. serverUnread asks the API
 * for the unread count, and the badge must show the same number. The inbox must page 20 messages
 * at a time, and tapping a row must mark it read and, after the next poll, lower the badge. row
 * and openedFrom scroll a position into view, click its target and wait for the fragment that
 * replaces the top of container_home. That is how each message kind is matched to the screen it
 * opens.
 */
package com.torrivik.fragment2;

import static com.torrivik.fragment2.HomeFeedTest.find;
import static com.torrivik.fragment2.HomeFeedTest.homeMain;
import static com.torrivik.fragment2.HomeFeedTest.startSignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.model.item.ProductDao;
import com.torrivik.search.ProductCommentFragment;
import com.torrivik.search.ProductCommentReplyFragment;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.search.ReviewReplyFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.view.PointView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

/** The notification inbox: the bell's unread count, the pages of messages and what a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    @BeforeClass
    public static void backend() {
        // Loads AppTestSupport and its SERVER before any activity is built in this class.
        AppTestSupport.SERVER.port();
    }

    /**
     * Wraps the checked IOException in an AssertionError so the call can sit inside a waitFor
     * lambda.
     */
    static int serverUnread() {
        try {
            return ApiClient.createDefault().getApiService().getUserMessages("getCountUnread").execute().body().getCount();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The inbox row at this position, scrolled into view; its click target. */
    static View row(RecyclerView list, int position) {
        // Scrolling only requests the position; the view holder exists once layout has run, hence
        // the wait that follows.
        list.scrollToPosition(position);
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        ViewGroup item = (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
        View target = item.findViewById(R.id.linear_notification_message);
        // Message rows and price-alert rows use different layouts, so the click target is
        // whichever one the row has.
        return target != null ? target : item.findViewById(R.id.linear_notification_price_alert);
    }

    static Fragment openedFrom(FragmentManager stack, View row) {
        // The fragment on top before the click, used to tell when a different one has replaced it.
        Fragment before = stack.findFragmentById(R.id.container_home);
        row.performClick();
        // Some taps do their work through a started service, which must run before any fragment
        // appears.
        AppTestSupport.runStartedServices();
        AppTestSupport.waitFor(() -> {
            // Pending transactions are run on every poll, because the replace may be committed
            // only after an asynchronous reply.
            stack.executePendingTransactions();
            return stack.findFragmentById(R.id.container_home) != before;
        });
        // Compared by identity above, so the same fragment class opened again still counts as a
        // change.
        return stack.findFragmentById(R.id.container_home);
    }

    @Test
    public void bellCountsUnreadListPagesAndATapMarksReadAndOpensItsScreen() throws IOException {
        MainActivity main = startSignedIn();
        HomeMainFragment homeMain = homeMain(main);
        // Runs the services started while the activity came up, since the badge is filled in from
        // their result.
        AppTestSupport.runStartedServices();
        // The toolbar's first child is the bar; within it the bell is child 1 and the badge child
        // 2, found by position.
        ViewGroup bar = (ViewGroup) ((ViewGroup) homeMain.getView().findViewById(R.id.toolbar_home_main)).getChildAt(0);
        TextView badge = (TextView) bar.getChildAt(2);
        int unread = serverUnread();
        // At least three unread messages are needed, because one is read below and the badge must
        // still show a count.
        assertTrue(unread >= 3);
        AppTestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(unread), badge.getText().toString());

        // the bell opens the inbox: 20 messages a page, the next page at the end of the list
        bar.getChildAt(1).performClick();
        FragmentManager stack = homeMain.getParentFragmentManager();
        stack.executePendingTransactions();
        NotificationFragment inbox = (NotificationFragment) stack.findFragmentById(R.id.container_home);
        // Opening the inbox hides the badge right away, before any message is read.
        assertEquals(View.GONE, badge.getVisibility());
        RecyclerView list = inbox.getView().findViewById(R.id.recycler_notification);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Position 19 is the last row of the first page of 20; binding it requests page 2.
        list.scrollToPosition(19);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 20);

        // the newest are the price alert (Galaxy S23 now under the alert price), a reply to a comment,
        // a reply to a review and a comment on a followed product
        int first = 0;
        // View type 4 is the price-alert row, and the newest message is one.
        assertEquals(4, list.getAdapter().getItemViewType(first));
        int reply = first + 1;
        while (list.getAdapter().getItemViewType(reply) == 4) reply++;
        Fragment replies = openedFrom(stack, row(list, reply));
        assertTrue(replies instanceof ProductCommentReplyFragment);
        // marked read on the server; the next poll of the bell shows one fewer
        AppTestSupport.waitFor(() -> serverUnread() == unread - 1);
        // Advancing the main looper 30 seconds lets the bell's periodic poll come due; the started
        // services then deliver the new count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppTestSupport.runStartedServices();
        AppTestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE
                && badge.getText().toString().equals(String.valueOf(unread - 1)));
        // Returns to the inbox, so its list and rows are used again for the next tap.
        stack.popBackStackImmediate();

        Fragment review = openedFrom(stack, row(list, reply + 1));
        assertTrue(review instanceof ReviewReplyFragment);
        // The review reply carries the review's id as an int argument.
        assertEquals(3, review.getArguments().getInt(ReviewReplyFragment.REVIEW_ID_KEY));
        stack.popBackStackImmediate();

        Fragment comments = openedFrom(stack, row(list, reply + 2));
        assertTrue(comments instanceof ProductCommentFragment);
        // The comment notification opens the product's comments by its numeric id.
        assertEquals(1003, comments.getArguments().getInt("productId"));
        stack.popBackStackImmediate();

        // The price alert at the top opens the product group for the product it watches.
        Fragment product = openedFrom(stack, row(list, first));
        assertTrue(product instanceof ProductGroupFragment);
        assertEquals("Samsung Galaxy S23 128GB",
                ((ProductDao) product.getArguments().getParcelable(ProductGroupFragment.PRODUCT_KEY)).getName());
        stack.popBackStackImmediate();

        // the points in the inbox's bar open the points and rewards
        Fragment points = openedFrom(stack, find(inbox.getView(), PointView.class).get(0));
        assertTrue(points instanceof PointAndRewardFragment);
    }
}
