/*
 * Robolectric tests for the fourth home page, the article list. After three sponsored cards and
 * five other posts, a load-more row follows. The tests check the first cards' text, image and
 * sponsored label, that opening a card passes the article address to WebViewOther, and that the
 * final row holds the load-more view. Each test starts a new signed-in MainActivity after
 * AppTestSupport.freshProcess and moves the home pager to index 3.
 */
package com.torrivik.fragment2;

import static com.torrivik.fragment2.HomeFeedTest.find;
import static com.torrivik.fragment2.HomeFeedTest.homeMain;
import static com.torrivik.fragment2.HomeFeedTest.startSignedIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.activity.WebViewOther;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;
import com.torrivik.view.ArticleWithImageBackgroundCard;
import com.torrivik.view.ArticleWithImageLeftCard;
import com.torrivik.view.LoadMoreView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home page 4: the WordPress posts, sponsored (tag 1010) first, with picture and author, and one opened. */
@RunWith(RobolectricTestRunner.class)
public class ArticleNewFragmentTest {

    /**
     * Calls SERVER.port() once before any test in this class and discards the result, so the call
     * is made only for its effect on SERVER.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    /**
     * Runs before every test, so each test starts from the state freshProcess sets up instead of
     * state left by the previous test.
     */
    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    @Test
    public void articlesShowTheirMediaAndAuthorsAndOpen() {
        MainActivity main = startSignedIn();
        HomeMainFragment homeMain = homeMain(main);
        // Index 3 is the fourth home page, the article list; the adapter's item 3 is the same
        // fragment.
        homeMain.getViewPager().setCurrentItem(3);
        RecyclerView list = homeMain.getPagerAdapter().getItem(3).getView().findViewById(R.id.recycler_tab_article_new);
        // three sponsored posts, then the other five, and the load-more row
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 9);

        // The first background-image card is the first sponsored post.
        ArticleWithImageBackgroundCard first = find(list, ArticleWithImageBackgroundCard.class).get(0);
        // Author, picture and spinner are filled by separate asynchronous loads, so all three are
        // awaited together.
        AppTestSupport.waitFor(() -> first.getTvAuthor().getText().toString().equals("Torrivik Editors")
                && first.getIvBgArticle().getDrawable() != null
                && first.getProgressBarImage().getVisibility() == View.GONE);
        assertEquals("Galaxy S23 vs iPhone 15: which camera wins?", first.getTvTitle().getText().toString());
        // The date is shown as a two-digit day, the full month name and a four-digit year.
        assertEquals("05 October 2024", first.getTvDate().getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_sponsored_card_article_with_image_background).getVisibility());
        // The first left-image card is the first post after the sponsored ones.
        ArticleWithImageLeftCard second = find(list, ArticleWithImageLeftCard.class).get(0);
        assertEquals("Community picks: phones of the month", second.getTvTitle().getText().toString());

        first.findViewById(R.id.card_view_article_with_image_background).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Other activities can be started before WebViewOther, so the loop skips recorded intents
        // until it finds the browser one.
        while (open != null && !WebViewOther.class.getName().equals(open.getComponent().getClassName()))
            open = shadowOf(main).getNextStartedActivity();
        // The url is the server root, the article path with p=101, and the app's utm source,
        // medium and article campaign.
        assertEquals(AppTestSupport.SERVER.url() + "article/?p=101&utm_source=pz_app&utm_medium=android&utm_campaign=article",
                open.getStringExtra("url"));
    }

    @Test
    public void theArticlesEndWithTheLoadMoreRow() {
        HomeMainFragment homeMain = homeMain(startSignedIn());
        homeMain.getViewPager().setCurrentItem(3);
        View page = homeMain.getPagerAdapter().getItem(3).getView();
        RecyclerView list = page.findViewById(R.id.recycler_tab_article_new);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 9);

        // Row 8 is the ninth and last item. It is scrolled into place so the list creates its view
        // before row() looks it up.
        list.scrollToPosition(8);
        View last = TabScreens.row(page, R.id.recycler_tab_article_new, 8);
        assertEquals(1, find(last, LoadMoreView.class).size());
        // The last row holds the load-more view, and its label is visible.
        assertEquals(View.VISIBLE, last.findViewById(R.id.tv_load_more_article_new).getVisibility());
    }
}
