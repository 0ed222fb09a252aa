/*
 * A Robolectric test that follows one question from the community tab's Q&A list into
 * CommunityReplyFragment. From there it checks the reply list, posting a reply, liking and
 * reporting, and how the reported state shows in the full Q&A page. firstQuestion reads the same
 * question from the backend twice: first to set the expected detail, reply count and like count,
 * and later inside waitFor to poll until the like reaches the server. The test assumes row 0 of
 * the tab's Q&A list is the first entry of page review qa-1.
 */
package com.torrivik.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.brandreview.ReviewJobs;
import com.torrivik.community.review.CommunityReviewCampaignFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job: a community question's replies: listed, added to, and the question voted on and reported. */
@RunWith(RobolectricTestRunner.class)
public class CommunityReplyFragmentTest {

    /**
     * Calls SERVER.port() once before any test in this class and discards the result, so the call
     * is made only for its effect on SERVER.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    /**
     * Fetches page 1 of page review qa-1 with a limit of 5 and returns the first entry. Every call
     * asks the backend again, which is what lets the like check below poll it.
     */
    private static JsonObject firstQuestion() {
        return JsonParser.parseString(TabScreens.backend("android/pageReview?cmd=getReview&pageReviewId=qa-1&page=1&limit=5"))
                .getAsJsonObject().getAsJsonArray("pageReviewList").get(0).getAsJsonObject();
    }

    @Test
    public void repliesAreListedAndAddedAndTheQuestionVotedAndReported() {
        MainActivity main = ReviewJobs.signedIn();
        // The test waits until the bottom community button is shown before tapping it.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.btn_community).isShown());
        TabScreens.tap(main.findViewById(R.id.btn_community));
        View tab = TabScreens.front(main, "CommunityFragment", R.id.container_community, CommunityReviewCampaignFragment.class).getView();
        JsonObject question = firstQuestion();
        int replies = question.get("totalReply").getAsInt();
        // The reply button of the first Q&A row opens that question's replies.
        TabScreens.row(tab, R.id.recycler_qa_community, 0).findViewById(R.id.btn_reply_community_comment_item_blue).performClick();
        View screen = TabScreens.front(main, "CommunityFragment", R.id.container_community, CommunityReplyFragment.class).getView();

        // the question on top, its replies below
        assertTrue(TabScreens.texts(screen.findViewById(R.id.linear_reply_community_reply)).contains(question.get("detail").getAsString()));
        // The reply list loads all of the question's replies, which is the backend's totalReply.
        assertEquals(replies, TabScreens.rows(screen, R.id.recycler_reply_community_reply, replies));

        EditText input = screen.findViewById(R.id.edit_write_reply_community_reply);
        screen.findViewById(R.id.ibtn_send_reply_community_reply).performClick();
        // An empty reply shows the reply_require error on the input and sends nothing.
        assertEquals(main.getString(R.string.reply_require), input.getError().toString());

        String text = "The Redmi Note 13 lasts two days for me.";
        input.setText(text);
        screen.findViewById(R.id.ibtn_send_reply_community_reply).performClick();
        // The list grows by one, and the new reply is appended at index replies; for example, with
        // 2 replies it lands at row 2, unlike news comments, which are added at the top.
        assertEquals(replies + 1, TabScreens.rows(screen, R.id.recycler_reply_community_reply, replies + 1));
        assertTrue(TabScreens.texts(TabScreens.row(screen, R.id.recycler_reply_community_reply, replies)).contains(text));
        // The input is cleared once the reply is sent.
        assertEquals("", input.getText().toString());
        // The count button is rebuilt as the new count, a space, then the replies string; for
        // example, 2 replies become "3 " followed by that string.
        assertEquals((replies + 1) + " " + main.getString(R.string.replies),
                ((TextView) screen.findViewById(R.id.btn_comment_item_reply)).getText().toString());

        // a like (or taking a like back) reaches the question's count
        View like = screen.findViewById(R.id.btn_comment_item_like);
        // A like button that is already selected takes the member's like back, so the expected
        // count depends on the current state. For example, 4 likes with the button not selected
        // should become 5, and 4 with it selected should become 3.
        int expected = question.get("positive").getAsInt() + (like.isSelected() ? -1 : 1);
        like.performClick();
        // The test polls the backend, not the screen, so the check passes only once the server has
        // stored the change.
        AppTestSupport.waitFor(() -> firstQuestion().get("positive").getAsInt() == expected);

        // reporting asks first, then marks the question as reported for this member
        screen.findViewById(R.id.iv_flag_comment_item).performClick();
        // Tapping the flag opens a confirmation AlertDialog, and nothing is reported until its
        // positive button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the report completes, the flag label changes to the reported_qa_flag text.
        AppTestSupport.waitFor(() -> main.getString(R.string.reported_qa_flag)
                .equals(((TextView) screen.findViewById(R.id.tv_text_flag_comment_item)).getText().toString()));
        main.onBackPressed();
        // The test waits for CommunityReviewCampaignFragment to be back in front before using the
        // tab view it kept from earlier.
        TabScreens.front(main, "CommunityFragment", R.id.container_community, CommunityReviewCampaignFragment.class);
        // See all opens CommunityQaFragment, which shows the full Q&A list.
        tab.findViewById(R.id.tv_see_all_community_qa).performClick();
        View qaPage = TabScreens.front(main, "CommunityFragment", R.id.container_community, CommunityQaFragment.class).getView();
        TabScreens.rows(qaPage, R.id.recycler_community_qa, 1);
        // The row is found by the question's detail text, not by position, in the full list.
        View row = ReviewJobs.rowWithText(qaPage, R.id.recycler_community_qa, question.get("detail").getAsString());
        // (a pinned question hides the flag, but the list still knows it as reported)
        assertTrue(row.findViewById(R.id.iv_flag_community_comment_item).isSelected());
    }
}
