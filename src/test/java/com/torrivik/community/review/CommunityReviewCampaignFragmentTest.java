/*
 * Checks the community tab against data read straight from the test server. Each list's row count
 * and sample texts are compared with Community.json and with the review, search, article and Q&A
 * answers. Posting a question is tested on two screens: onTheTabAndTheQaPage runs a QuestionCase
 * first on the tab's question box, then on CommunityQaFragment. The cases cover a photo whose file
 * is deleted before sending, and a session that is cleared so the post is refused, then retried
 * after the cookies are put back. photosPosted looks up a question on the server by its text and
 * returns how many photos it has.
 */
package com.torrivik.community.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.activity.WebViewOther;
import com.torrivik.activity.YoutubeActivity;
import com.torrivik.brandreview.ReviewJobs;
import com.torrivik.community.CommunityQaFragment;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Job: the community tab (TH): Community.json's tabs with their videos, articles, products and reviews, and Q&A. */
@RunWith(RobolectricTestRunner.class)
public class CommunityReviewCampaignFragmentTest {

    @BeforeClass
    public static void backend() {
        // Starts or reaches the shared test server once for the class.
        AppTestSupport.SERVER.port();
    }

    private static View communityTab(MainActivity main) {
        // The community button is tapped only once it is shown. The method returns the view of the
        // tab's front screen once that is CommunityReviewCampaignFragment.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.btn_community).isShown());
        TabScreens.tap(main.findViewById(R.id.btn_community));
        return TabScreens.front(main, "CommunityFragment", R.id.container_community, CommunityReviewCampaignFragment.class).getView();
    }

    private static JsonArray tabs() {
        // Each element of CommuList is one tab. The tests read element 0 as the first tab and
        // element 2 as the brands tab.
        return JsonParser.parseString(TabScreens.backend("img/appupload/Community.json")).getAsJsonObject().getAsJsonArray("CommuList");
    }

    @Test
    public void firstTabShowsItsVideosArticlesProductsAndReviews() {
        MainActivity main = ReviewJobs.signedIn();
        View screen = communityTab(main);
        JsonObject mobile = tabs().get(0).getAsJsonObject();
        // The tab bar must show one row per CommuList entry.
        assertEquals(tabs().size(), TabScreens.rows(screen, R.id.recycler_tab_community_review_campaign, tabs().size()));

        // recommended reviews: the tab's product reviews
        int reviews = mobile.getAsJsonArray("Review").size();
        assertEquals(reviews, TabScreens.rows(screen, R.id.recycler_community_review, reviews));
        String firstReview = JsonParser.parseString(ReviewJobs.backendPost("android/member/productReview",
                "cmd=getReview&reviewId=" + mobile.getAsJsonArray("Review").get(0).getAsInt())).getAsJsonObject()
                .getAsJsonObject("productReview").getAsJsonObject("reviewData").get("detail").getAsString();
        AppTestSupport.waitFor(() -> TabScreens.texts(TabScreens.row(screen, R.id.recycler_community_review, 0)).contains(firstReview));

        // videos from the YouTube API, with the tab's own titles; a video opens the player
        assertEquals(2, TabScreens.rows(screen, R.id.recycler_youtube_community_review_campaign, 2));
        View video = TabScreens.row(screen, R.id.recycler_youtube_community_review_campaign, 0);
        assertTrue(TabScreens.texts(video).contains(mobile.getAsJsonArray("titleCustomVideo").get(0).getAsString()));
        assertTrue(TabScreens.texts(video).contains("Torrivik Tech"));
        TabScreens.tap(video);
        // A tapped video starts YoutubeActivity with its id. That activity is then built from the
        // same intent, to check the cued id and the title taken from the tab.
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("yt-s23rev", player.getStringExtra(YoutubeActivity.EXTRA_YOUTUBE_IDS));
        YoutubeActivity youtube = Robolectric.buildActivity(YoutubeActivity.class, player).setup().get();
        AppTestSupport.waitFor(() -> "yt-s23rev".equals(((YouTubePlayerView) youtube.findViewById(R.id.youtube_view)).getCuedVideoId()));
        assertEquals(mobile.getAsJsonArray("titleCustomVideo").get(0).getAsString(),
                ((TextView) youtube.findViewById(R.id.tv_status_name)).getText().toString());

        // articles: the posts of tag 1010 first, then the others; an article opens in the browser
        int articles = JsonParser.parseString(TabScreens.backend("article/wp-json/wp/v2/posts?page=1&per_page=14")).getAsJsonArray().size();
        assertEquals(articles, TabScreens.rows(screen, R.id.recycler_article_community, articles));
        TabScreens.tap(TabScreens.row(screen, R.id.recycler_article_community, 0));
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewOther.class.getName(), article.getComponent().getClassName());
        // Article links are opened with a community campaign parameter added to the URL.
        assertTrue(article.getStringExtra("url").contains("&utm_campaign=community"));

        // the compare widget: one card per product group of the tab
        int groups = mobile.getAsJsonArray("productGroupIds").size();
        // The compare widget must show one card per productGroupIds entry of the tab.
        assertEquals(groups, TabScreens.rows(screen, R.id.recycler_compare_widget, groups));
    }

    @Test
    public void productSuggestionsAndAnotherTab() {
        MainActivity main = ReviewJobs.signedIn();
        View screen = communityTab(main);
        JsonObject mobile = tabs().get(0).getAsJsonObject();
        // The product section is ready once its title equals searchParam's title.
        AppTestSupport.waitFor(() -> mobile.getAsJsonObject("searchParam").get("title").getAsString()
                .equals(((TextView) screen.findViewById(R.id.tv_title_section_product_community)).getText().toString()));
        // The product count comes from a search POST with the tab's catId. It must be above zero,
        // so the row check that follows is not trivially met with no rows.
        int products = JsonParser.parseString(ReviewJobs.backendPost("android/search", "page=0&pageSize=20&subcategory="
                + mobile.getAsJsonObject("searchParam").get("catId").getAsString() + "&sort=1&status=2")).getAsJsonObject().getAsJsonArray("products").size();
        assertTrue(products > 0);
        assertEquals(products, TabScreens.rows(screen, R.id.recycler_product_suggest_community, products));
        // A suggested product opens ProductGroupFragment inside the community container. Back
        // returns to the tab for the next step.
        TabScreens.tap(TabScreens.row(screen, R.id.recycler_product_suggest_community, 0));
        TabScreens.front(main, "CommunityFragment", R.id.container_community, ProductGroupFragment.class);
        main.onBackPressed();

        // the brands tab shows brand reviews
        JsonObject brands = tabs().get(2).getAsJsonObject();
        assertEquals("brand", brands.get("ReviewType").getAsString());
        // Selecting tab 2 makes the review list load brand reviews. Row 0 must then show the first
        // brand review's detail, fetched with a GET.
        TabScreens.tap(TabScreens.row(screen, R.id.recycler_tab_community_review_campaign, 2));
        String brandReview = JsonParser.parseString(TabScreens.backend("android/member/brandReview?cmd=getReview&reviewId="
                + brands.getAsJsonArray("Review").get(0).getAsInt())).getAsJsonObject().getAsJsonObject("reviewData").get("detail").getAsString();
        AppTestSupport.waitFor(() -> TabScreens.texts(TabScreens.row(screen, R.id.recycler_community_review, 0)).contains(brandReview));
        assertEquals(brands.getAsJsonArray("productGroupIds").size(),
                TabScreens.rows(screen, R.id.recycler_compare_widget, brands.getAsJsonArray("productGroupIds").size()));
    }

    @Test
    public void questionWithAPhotoIsPostedAndShowsInTheQaPage() throws Exception {
        MainActivity main = ReviewJobs.signedIn();
        View screen = communityTab(main);
        String qa = tabs().get(0).getAsJsonObject().get("QA").getAsString();
        EditText question = screen.findViewById(R.id.edit_comment_community_qa);
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.btn_comment_community_qa).hasOnClickListeners());
        // Waiting for the first Q&A load before posting keeps that load from being mistaken for
        // the reload that follows the post.
        TabScreens.rows(screen, R.id.recycler_qa_community, 1); // the first load of the Q&A, before the post's reload

        // Sending with an empty text sets the please-write error on the field.
        screen.findViewById(R.id.btn_comment_community_qa).performClick();
        assertEquals(main.getString(R.string.please_write_your_question), question.getError().toString());

        String text = "Which of these phones keeps its battery longest after two years?";
        question.setText(text);
        // The gallery pick adds exactly one photo preview under the question box.
        ReviewJobs.pickFromGallery(main, screen.findViewById(R.id.ibtn_add_photo_community));
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.linear_add_image_community)).getChildCount());
        screen.findViewById(R.id.btn_comment_community_qa).performClick();
        AppTestSupport.waitFor(() -> main.getString(R.string.thank_you_for_your_question).equals(ShadowToast.getTextOfLatestToast()));
        // After a successful post, both the text and the photo previews are cleared.
        assertEquals("", question.getText().toString());
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.linear_add_image_community)).getChildCount());
        AppTestSupport.waitFor(() -> TabScreens.texts(screen.findViewById(R.id.recycler_qa_community)).contains(text));

        // the tab's Q&A page lists it with its photo
        JsonObject page = JsonParser.parseString(TabScreens.backend("android/pageReview?cmd=getReview&pageReviewId=" + qa + "&page=1&limit=20")).getAsJsonObject();
        // The server's Q&A page must reference an upload under its own storage/Upload path, which
        // shows the photo was sent.
        assertTrue(page.toString().contains(AppTestSupport.SERVER.url() + "storage/Upload/"));
        screen.findViewById(R.id.tv_see_all_community_qa).performClick();
        View qaPage = TabScreens.front(main, "CommunityFragment", R.id.container_community, CommunityQaFragment.class).getView();
        int total = page.get("totalReview").getAsInt();
        // The page header reads the total followed by the comments string. The list must then load
        // all total rows before the question is searched for.
        AppTestSupport.waitFor(() -> ((TextView) qaPage.findViewById(R.id.tv_number_of_comment_comminity_qa)).getText().toString()
                .equals(total + " " + main.getString(R.string.comments)));
        TabScreens.rows(qaPage, R.id.recycler_community_qa, total);
        View mine = ReviewJobs.rowWithText(qaPage, R.id.recycler_community_qa, text);
        assertTrue(mine != null);
        // The question's row must list exactly one image.
        assertEquals(1, ((RecyclerView) mine.findViewById(R.id.recycler_imagelist_community_comment_item)).getAdapter().getItemCount());
    }

    /**
     * Asks a question with a photo on the screen while the session is gone: the stand-in refuses it, its dialog
     * closes and the text stays; signed in again, the retry posts the question with its one photo.
     */
    private static void refusedThenRetried(MainActivity main, View screen, int input, int send, int photo, String qa, String text) throws Exception {
        EditText question = screen.findViewById(input);
        AppTestSupport.waitFor(() -> screen.findViewById(send).hasOnClickListeners());
        question.setText(text);
        ReviewJobs.pickFromGallery(main, screen.findViewById(photo));
        SharedPreferences session = main.getSharedPreferences("PZ_COOKIE", Context.MODE_PRIVATE);
        // The cookies are copied into a new map before clearing, so they can be put back
        // afterwards.
        Map<String, ?> cookies = new HashMap<>(session.getAll());
        // commit writes synchronously, so the send that follows finds no session.
        session.edit().clear().commit();
        // Toasts are reset so an earlier toast cannot satisfy the wait below.
        ShadowToast.reset();
        screen.findViewById(send).performClick();
        AppTestSupport.waitFor(() -> main.getString(R.string.comment_submit_fail).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the progress dialog must be closed and the typed text kept for a
        // retry.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(text, question.getText().toString());

        SharedPreferences.Editor signedInAgain = session.edit();
        // Every saved cookie is put back as a string. The cast assumes that only strings are
        // stored in PZ_COOKIE.
        cookies.forEach((name, value) -> signedInAgain.putString(name, (String) value));
        signedInAgain.commit();
        ShadowToast.reset();
        screen.findViewById(send).performClick();
        AppTestSupport.waitFor(() -> main.getString(R.string.thank_you_for_your_question).equals(ShadowToast.getTextOfLatestToast()));
        // The retry must store the question with exactly one photo, not two.
        assertEquals(1, photosPosted(qa, text));
    }

    /** How many photos the stand-in holds with the question, or -1 before it is posted. */
    private static int photosPosted(String qa, String text) {
        // Reads up to 100 questions of the Q&A page and matches them on the exact detail text. For
        // example, a question posted without photos returns 0, and one not yet stored returns -1.
        JsonArray posted = JsonParser.parseString(TabScreens.backend("android/pageReview?cmd=getReview&pageReviewId=" + qa + "&page=1&limit=100"))
                .getAsJsonObject().getAsJsonArray("pageReviewList");
        for (int i = 0; i < posted.size(); i++)
            if (posted.get(i).getAsJsonObject().get("detail").getAsString().equals(text))
                return posted.get(i).getAsJsonObject().getAsJsonArray("imageList").size();
        return -1;
    }

    /** Asks a question with a photo whose file is gone before it is sent: the photo is skipped and the question posted. */
    private static void photoGoneThenPosted(MainActivity main, View screen, int input, int send, int photo, String qa, String text) throws Exception {
        AppTestSupport.waitFor(() -> screen.findViewById(send).hasOnClickListeners());
        ((EditText) screen.findViewById(input)).setText(text);
        // pickFromGallery returns the picked file. Deleting it must succeed, so that the send
        // finds the photo gone.
        assertTrue(ReviewJobs.pickFromGallery(main, screen.findViewById(photo)).delete());
        ShadowToast.reset();
        screen.findViewById(send).performClick();
        AppTestSupport.waitFor(() -> main.getString(R.string.thank_you_for_your_question).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The question must be stored with 0 photos, which proves it was posted without the
        // missing one.
        assertEquals(0, photosPosted(qa, text));
    }

    /** A case that asks a question on a screen, given its text field, send and photo buttons. */
    private interface QuestionCase {
        /**
         * input, send and photo are view ids on the given screen. qa is the tab's Q&A page id, and
         * text is the question to post.
         */
        void ask(MainActivity main, View screen, int input, int send, int photo, String qa, String text) throws Exception;
    }

    /** Runs the case on the first tab's question box, then on the tab's Q&A page, which it returns. */
    private static CommunityQaFragment onTheTabAndTheQaPage(QuestionCase asked, String onTab, String onPage) throws Exception {
        MainActivity main = ReviewJobs.signedIn();
        View screen = communityTab(main);
        String qa = tabs().get(0).getAsJsonObject().get("QA").getAsString();
        // The two calls use different texts, so that photosPosted finds each question apart from
        // the other.
        asked.ask(main, screen, R.id.edit_comment_community_qa, R.id.btn_comment_community_qa, R.id.ibtn_add_photo_community, qa, onTab);

        // Opens the tab's Q&A page, where the same case runs again with that page's own view ids.
        screen.findViewById(R.id.tv_see_all_community_qa).performClick();
        CommunityQaFragment page = TabScreens.front(main, "CommunityFragment", R.id.container_community, CommunityQaFragment.class);
        asked.ask(main, page.getView(), R.id.edit_write_a_community_qa, R.id.ibtn_send_comment_qa, R.id.ibtn_add_image_comment_community_qa, qa, onPage);
        return page;
    }

    @Test
    public void aPhotoThatCannotBeOpenedIsSkippedAndTheQuestionPostedOnTheTabAndTheQaPage() throws Exception {
        // The tab and the Q&A page each get their own question text.
        CommunityQaFragment page = onTheTabAndTheQaPage(CommunityReviewCampaignFragmentTest::photoGoneThenPosted,
                "Does the Pixel 8 charge wirelessly?", "Is the Pixel 8 camera good at night?");
        String qa = tabs().get(0).getAsJsonObject().get("QA").getAsString();

        // a question whose answer comes after the page is left is kept, and the answer is taken quietly
        String late = "Can the Pixel 8 record 4K at 60 fps?";
        ((EditText) page.getView().findViewById(R.id.edit_write_a_community_qa)).setText(late);
        // The send and the popping of the page both happen under backendLock. The page is
        // therefore removed before the server's answer comes back.
        synchronized (AppTestSupport.backendLock()) {
            page.getView().findViewById(R.id.ibtn_send_comment_qa).performClick();
            page.getParentFragmentManager().popBackStackImmediate();
        }
        // The question must still reach the server, with 0 photos.
        AppTestSupport.waitFor(() -> photosPosted(qa, late) == 0);
        // One more second of real time lets the late answer be handled. The page must remain
        // removed, and nothing in handling that answer may fail the test.
        long answered = System.currentTimeMillis() + 1000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > answered);
        assertFalse(page.isAdded());
    }

    @Test
    public void aQuestionRefusedByTheServerClosesItsDialogAndItsRetrySendsThePhotoOnce() throws Exception {
        AppTestSupport.freshProcess(); // the session is read from this test's application
        // The refused-then-retried case runs on both the tab and the Q&A page, each with its own
        // question.
        onTheTabAndTheQaPage(CommunityReviewCampaignFragmentTest::refusedThenRetried,
                "Is a case needed for the Pixel 8 screen?", "Which Pixel 8 colour hides scratches best?");
    }
}
