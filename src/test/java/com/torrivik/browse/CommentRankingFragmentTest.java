/*
 * Signed in as the member in TH, reaches the comments of the first product ranking through
 * BrowseSteps.rankingComments. It checks the listing, refused empty input, a new comment and a new
 * reply, a vote moved from like to dislike, and a reported reply. The vote is checked on the
 * server's pageReview listing, and the report is checked again after leaving and reopening the
 * replies, so both must be stored and not only drawn. Each test starts from a fresh process.
 */
package com.torrivik.browse;

import static com.torrivik.browse.BrowseSteps.inBrowse;
import static com.torrivik.browse.BrowseSteps.rankingComments;
import static com.torrivik.testing.TabScreens.row;
import static com.torrivik.testing.TabScreens.rowWith;
import static com.torrivik.testing.TabScreens.rows;
import static com.torrivik.testing.TabScreens.tap;
import static com.torrivik.testing.TabScreens.text;
import static com.torrivik.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentRankingFragmentTest {

    @BeforeClass
    public static void backend() {
        // Calls SERVER.port() once before the class's tests for its effect on SERVER; the value is
        // unused.
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    /** Signed in, the comments of the smartphone product ranking (page review "rank-product-11"). */
    private static CommentRankingFragment openComments() {
        MainActivity main = TabScreens.start("TH", AppTestSupport.signInMember());
        return rankingComments(main);
    }

    @Test
    public void commentsAreListedAndANewOneIsAdded() {
        CommentRankingFragment comments = openComments();
        View view = comments.getView();
        assertEquals(2, rows(view, R.id.recycler_comment_ranking, 2));
        // The trailing space makes "2 " fail for counts such as 20.
        assertTrue(text(view, R.id.tv_number_of_comment_ranking).startsWith("2 "));
        View redmi = rowWith(view, R.id.recycler_comment_ranking, "Redmi Note 13 should be higher, unbeatable value.");
        // disliked by another member, not by this one
        assertEquals("1", text(redmi, R.id.btn_comment_item_dislike));
        assertFalse(redmi.findViewById(R.id.btn_comment_item_dislike).isSelected());

        EditText input = view.findViewById(R.id.edit_write_a_comment_ranking);
        // Sending with an empty field sets an error on it instead of posting.
        tap(view.findViewById(R.id.ibtn_send_comment_ranking));
        assertNotNull(input.getError());

        input.setText("The Pixel belongs in this list too.");
        tap(view.findViewById(R.id.ibtn_send_comment_ranking));
        // The post completes later, so the count is polled until it reads 3.
        AppTestSupport.waitFor(() -> text(view, R.id.tv_number_of_comment_ranking).startsWith("3 "));
        assertEquals(comments.getString(R.string.comment_submited), ShadowToast.getTextOfLatestToast());
        // The new comment is at row 0, so the list shows the newest comment first.
        assertTrue(texts(row(view, R.id.recycler_comment_ranking, 0)).contains("The Pixel belongs in this list too."));
    }

    @Test
    public void aCommentsRepliesAreListedAddedAndReportedAndItsVotesRecorded() {
        CommentRankingFragment comments = openComments();
        MainActivity main = (MainActivity) comments.getActivity();
        String s23 = "The S23 deserves the top spot, best camera for the size.";
        // The comment is found by its full text, not by its position.
        View comment = rowWith(comments.getView(), R.id.recycler_comment_ranking, s23);
        tap(comment.findViewById(R.id.btn_comment_item_reply));
        CommentRankingReplyFragment replies = inBrowse(main, CommentRankingReplyFragment.class);
        View view = replies.getView();
        // The reply screen shows the parent comment's text.
        assertTrue(texts(view).contains(s23));
        rows(view, R.id.recycler_reply_comment_ranking_fragment, 1);
        assertTrue(texts(row(view, R.id.recycler_reply_comment_ranking_fragment, 0)).contains("Agree!"));

        EditText input = view.findViewById(R.id.edit_write_reply_comment_ranking);
        tap(view.findViewById(R.id.ibtn_send_reply_comment_ranking));
        assertNotNull(input.getError());
        input.setText("Same here.");
        tap(view.findViewById(R.id.ibtn_send_reply_comment_ranking));
        rows(view, R.id.recycler_reply_comment_ranking_fragment, 2);
        // The new reply lands at index 1 after the existing one, so replies run oldest first,
        // unlike the comments.
        assertTrue(texts(row(view, R.id.recycler_reply_comment_ranking_fragment, 1)).contains("Same here."));

        // the member liked this comment before: a dislike moves the vote
        View likes = view.findViewById(R.id.btn_comment_item_like);
        assertTrue(likes.isSelected());
        tap(view.findViewById(R.id.btn_comment_item_dislike));
        // Polls the server's first page of 20 reviews for rank-product-11 until the comment's row
        // reads one like and one dislike, the counts after the member's vote has moved.
        AppTestSupport.waitFor(() -> {
            JsonObject s23Row = null;
            for (JsonElement e : JsonParser.parseString(TabScreens.backend(
                    "android/pageReview?cmd=getReview&pageReviewId=rank-product-11&page=1&limit=20")).getAsJsonObject().getAsJsonArray("pageReviewList"))
                if (e.getAsJsonObject().get("detail").getAsString().equals(s23))
                    s23Row = e.getAsJsonObject();
            return s23Row.get("positive").getAsInt() == 1 && s23Row.get("negative").getAsInt() == 1;
        });

        // The flag on the first reply opens an AlertDialog, and its positive button confirms the
        // report.
        tap(row(view, R.id.recycler_reply_comment_ranking_fragment, 0).findViewById(R.id.iv_flag_reply));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The flag turns selected once the report is recorded.
        AppTestSupport.waitFor(() -> row(view, R.id.recycler_reply_comment_ranking_fragment, 0).findViewById(R.id.iv_flag_reply).isSelected());
        // reopened, the reply still shows the member's report
        shadowOf(main).clickMenuItem(android.R.id.home);
        CommentRankingFragment back = inBrowse(main, CommentRankingFragment.class);
        tap(rowWith(back.getView(), R.id.recycler_comment_ranking, s23).findViewById(R.id.btn_comment_item_reply));
        AppTestSupport.waitFor(() -> {
            CommentRankingReplyFragment again = inBrowse(main, CommentRankingReplyFragment.class);
            // Requiring a fragment other than replies means the selected flag must come from
            // reloaded data, not from the old view.
            return again != replies && row(again.getView(), R.id.recycler_reply_comment_ranking_fragment, 0).findViewById(R.id.iv_flag_reply).isSelected();
        });
    }
}
