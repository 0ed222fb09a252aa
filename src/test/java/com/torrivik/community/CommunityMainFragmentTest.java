/*
 * Robolectric tests that open the community screen from a category link and check each section
 * against what the test backend returns for the same tab. Each test places a link in
 * ImageUriHolder, starts a signed-in MainActivity, waits until the community tab is showing, and
 * takes the CommunityMainFragment's view. Expected values such as titles, counts and texts come
 * from the backend: Community.json's CommuList, the news feed, the guide list and the page-review
 * Q&A. Nothing is hard-coded, so the tests follow whatever the fixtures hold. Loading finishes
 * asynchronously, so every check that depends on it polls through AppTestSupport.waitFor before
 * asserting.
 */
package com.torrivik.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.brandreview.ReviewJobs;
import com.torrivik.manager.ImageUriHolder;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: the older community screen (news, events, guides, reviewer ranking, Q&A), which the community
 * tab opens for a "/k/<category>" link whose category belongs to a community (MainActivity's /k/ route).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityMainFragmentTest {

    /**
     * Calls SERVER.port() once before any test in this class and discards the result, so the call
     * is made only for its effect on SERVER.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    /** MainActivity as SplashActivity starts it for a link: the link waits in ImageUriHolder. */
    private static View openFromLink(String link) {
        // The link has to be stored before signedIn() starts MainActivity, because the activity
        // picks it up from ImageUriHolder while starting, as the method comment says.
        ImageUriHolder.getInstance().setImageUri(Uri.parse(link));
        MainActivity main = ReviewJobs.signedIn();
        // The community fragment stops being hidden only once the link has switched MainActivity
        // to the community tab, so reading the container any earlier could return another screen.
        AppTestSupport.waitFor(() -> !main.getCommunityFragment().isHidden());
        // The view returned here is the root that every later findViewById and TabScreens call
        // searches.
        return TabScreens.front(main, "CommunityFragment", R.id.container_community, CommunityMainFragment.class).getView();
    }

    /**
     * Picks a tab by its position in CommuList, in file order; the tests treat 0, 1 and 2 as the
     * mobile, Beauty and brands tabs. Community.json is fetched and parsed again on each call.
     */
    private static JsonObject tab(int index) {
        JsonArray tabs = JsonParser.parseString(TabScreens.backend("img/appupload/Community.json")).getAsJsonObject().getAsJsonArray("CommuList");
        return tabs.get(index).getAsJsonObject();
    }

    @Test
    public void categoryLinkOpensTheScreenOnTheTabOfThatCategory() {
        // category 21 (laptops) is one of the third tab's rank categories
        View screen = openFromLink("https://www.shop-compare.example/k/21");
        // Category 21 routes to this third tab, so every expected value below is read from the
        // entry at index 2.
        JsonObject brands = tab(2);
        MainActivity main = (MainActivity) screen.getContext();
        // The Q&A title is filled only after the tab data arrives, so the test waits for a
        // non-empty text before comparing.
        AppTestSupport.waitFor(() -> ((TextView) screen.findViewById(R.id.tv_title_community_qa)).length() > 0);
        // The expected title is the qa_talk_about string, one space, then the tab's Name field.
        assertEquals(main.getString(R.string.qa_talk_about) + " " + brands.get("Name").getAsString(),
                ((TextView) screen.findViewById(R.id.tv_title_community_qa)).getText().toString());
        // This tab keeps the event block gone; the campaign test shows tab 0 making it visible.
        assertEquals(View.GONE, screen.findViewById(R.id.linear_event).getVisibility());
        // the screen's own toolbar stands in for MainActivity's
        assertEquals(View.GONE, main.findViewById(R.id.toolbarMain).getVisibility());

        // the tab's news, guides (by its guide tag), suggested reviews and reviewer ranking
        int news = JsonParser.parseString(TabScreens.backend("android/communityNews?cmd=getCommunityNews&communityId="
                + brands.get("TabID").getAsString() + "&page=1&limit=20")).getAsJsonObject().get("totalnews").getAsInt();
        // The news pager has one page per news item once the feed has loaded.
        ViewPager newsPager = screen.findViewById(R.id.view_pager_news_community);
        // The expected count is the backend's totalnews for page 1 with a limit of 20, compared
        // once the pager's adapter reaches it.
        AppTestSupport.waitFor(() -> newsPager.getAdapter().getCount() == news);
        // Guides are fetched by POST with the tab's Guide tag, the same tag the screen uses to
        // choose which guides to show.
        int guides = JsonParser.parseString(ReviewJobs.backendPost("android/guide", "cmd=getGuideList&tag="
                + brands.get("Guide").getAsString())).getAsJsonObject().get("countGuideData").getAsInt();
        // Guards against an empty fixture, which would let the row check below pass without
        // testing anything.
        assertTrue(guides > 0);
        assertEquals(guides, TabScreens.rows(screen, R.id.recycler_article_community, guides));
        ViewPager reviews = screen.findViewById(R.id.viewpager_community_suggest_review);
        // The suggested-review pager has one page for each id in the tab's Review array.
        assertEquals(brands.getAsJsonArray("Review").size(), reviews.getAdapter().getCount());
        ViewPager ranking = screen.findViewById(R.id.viewpager_community_user_review_rank);
        // Ranking data is not read from the backend here, so the test only requires that at least
        // one page appears.
        AppTestSupport.waitFor(() -> ranking.getAdapter().getCount() > 0);
    }

    @Test
    public void newsListAndNewsComments() {
        // category 42 (sunscreen) is one of the Beauty tab's rank categories
        View screen = openFromLink("https://www.shop-compare.example/k/42");
        MainActivity main = (MainActivity) screen.getContext();
        // Category 42 routes to index 1, so this tab's TabID is the community id for the news
        // request below.
        String tabId = tab(1).get("TabID").getAsString();
        // the products of the Beauty home tab
        TabScreens.rows(screen, R.id.recycler_product_suggest_community, 1);
        // The texts of all product rows are joined into one string, which is also passed as the
        // failure message, so a failing run prints what the list held.
        String products = TabScreens.texts(screen.findViewById(R.id.recycler_product_suggest_community)).toString();
        assertTrue(products, products.contains("La Roche-Posay") && !products.contains("Samsung"));
        // The news response is fetched once and reused for the full-list count and for the first
        // item's comment count.
        JsonObject news = JsonParser.parseString(TabScreens.backend("android/communityNews?cmd=getCommunityNews&communityId="
                + tabId + "&page=1&limit=20")).getAsJsonObject();
        // The test waits for the home pager to fill before tapping See all, so the news list opens
        // with data already loaded.
        AppTestSupport.waitFor(() -> ((ViewPager) screen.findViewById(R.id.view_pager_news_community)).getAdapter().getCount() > 0);

        // See all replaces the front fragment in the community container with
        // CommunityNewsFragment.
        screen.findViewById(R.id.tv_see_all_news_community).performClick();
        View list = TabScreens.front(main, "CommunityFragment", R.id.container_community, CommunityNewsFragment.class).getView();
        int count = news.get("totalnews").getAsInt();
        // The full list shows every item, which is the backend's totalnews.
        assertEquals(count, TabScreens.rows(list, R.id.recycler_community_news, count));

        // Backend item 0 is matched to list row 0, so the test relies on the list keeping the
        // backend's order.
        JsonObject first = news.getAsJsonArray("communityNewsData").get(0).getAsJsonObject();
        TabScreens.row(list, R.id.recycler_community_news, 0).findViewById(R.id.btn_community_news_item_reply).performClick();
        View comments = TabScreens.front(main, "CommunityFragment", R.id.container_community, NewsCommentFragment.class).getView();
        // The comment count is taken from the news response fetched before posting, so it is the
        // count before the new comment.
        int before = first.get("totalComment").getAsInt();
        TabScreens.rows(comments, R.id.recycler_community_comment_news_list, before); // the first load, before the post's reload
        EditText input = comments.findViewById(R.id.edit_community_comment_news_list);
        // Sending with an empty box sets an error on the input and posts nothing.
        comments.findViewById(R.id.ib_send_community_comment_news_list).performClick();
        assertEquals(main.getString(R.string.please_write_your_comment), input.getError().toString());

        String text = "Good news, I was waiting for this price.";
        input.setText(text);
        comments.findViewById(R.id.ib_send_community_comment_news_list).performClick();
        // The comment_submited toast marks the post as complete; the list reload comes after it.
        AppTestSupport.waitFor(() -> ShadowToast.showedToast(main.getString(R.string.comment_submited)));
        // After the reload the list grows by exactly one; for example, 3 comments become 4.
        assertEquals(before + 1, TabScreens.rows(comments, R.id.recycler_community_comment_news_list, before + 1));
        // The new comment is at row 0, so comments are listed newest first.
        assertTrue(TabScreens.texts(TabScreens.row(comments, R.id.recycler_community_comment_news_list, 0)).contains(text));
    }

    @Test
    public void campaignReviewsAndAQuestion() {
        // Category 11 routes to index 0, which the test reads as the mobile tab.
        View screen = openFromLink("https://www.shop-compare.example/k/11");
        MainActivity main = (MainActivity) screen.getContext();
        JsonObject mobile = tab(0);
        // This tab has a campaign, so the event block becomes visible and its title is the tab's
        // CampaignTitle.
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.linear_event).getVisibility() == View.VISIBLE);
        assertEquals(mobile.get("CampaignTitle").getAsString(), ((TextView) screen.findViewById(R.id.tv_title_event_community)).getText().toString());

        // See all events shows CommunityEventFragment in front, and at least one event row must
        // load.
        screen.findViewById(R.id.tv_see_all_event_community).performClick();
        View events = TabScreens.front(main, "CommunityFragment", R.id.container_community, CommunityEventFragment.class).getView();
        assertTrue(TabScreens.rows(events, R.id.recycler_community_event, 1) > 0);
        // Going back brings CommunityMainFragment to the front again, and the test keeps using its
        // original view.
        main.onBackPressed();

        EditText question = screen.findViewById(R.id.edit_comment_community_qa);
        TabScreens.rows(screen, R.id.recycler_qa_community, 1); // the first load of the Q&A, before the post's reload
        // An empty question shows the please_write_your_question error on the input.
        screen.findViewById(R.id.btn_comment_community_qa).performClick();
        assertEquals(main.getString(R.string.please_write_your_question), question.getError().toString());
        String text = "Is a 120Hz screen worth it on a budget phone?";
        question.setText(text);
        screen.findViewById(R.id.btn_comment_community_qa).performClick();
        // The posted text must appear in the screen's Q&A list after the list reloads.
        AppTestSupport.waitFor(() -> TabScreens.texts(screen.findViewById(R.id.recycler_qa_community)).contains(text));
        // The backend's page review for the tab's QA id must also contain the text, so the
        // question was stored and not only shown on screen.
        assertTrue(TabScreens.backend("android/pageReview?cmd=getReview&pageReviewId=" + mobile.get("QA").getAsString()
                + "&page=1&limit=20").contains(text));
    }
}
