/*
 * Checks the "For You" tab of the Thai home feed and its two preference files. Opening the tab
 * must record that categories were chosen, derive the category set from what the member clicked,
 * list only products of those categories, and load a second page at the end of the first. The
 * questionnaire reached from the feed's header must then insist on a gender and store female. It
 * must also swap Home Appliances for Beauty, and the feed reloads with the new set. It uses the
 * shared helpers of HomeFeedTest.
 */
package com.torrivik.fragment2;

import static com.torrivik.fragment2.HomeFeedTest.feedNames;
import static com.torrivik.fragment2.HomeFeedTest.find;
import static com.torrivik.fragment2.HomeFeedTest.homeMain;
import static com.torrivik.fragment2.HomeFeedTest.rowTypes;
import static com.torrivik.fragment2.HomeFeedTest.startSignedIn;
import static com.torrivik.fragment2.HomeFeedTest.tapText;
import static com.torrivik.fragment2.HomeFeedTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.view.ForYouCategoryView;
import com.torrivik.view.SpecialForYouHead;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "For You" tab of the Thai home feed: the graph query's categories, then the questionnaire. */
@RunWith(RobolectricTestRunner.class)
public class HomeForYouTest {

    @BeforeClass
    public static void backend() {
        // Loads AppTestSupport and its SERVER before any activity is built in this class.
        AppTestSupport.SERVER.port();
    }

    @Test
    public void forYouTabStoresTheClickedCategoriesThenTheChosenOnes() {
        MainActivity main = startSignedIn();
        HomeTabFragment tab = (HomeTabFragment) homeMain(main).getPagerAdapter().getItem(0);
        RecyclerView feed = tab.getView().findViewById(R.id.recycler_home_tab_menu_result);
        // tab.tabs being set means the tab strip exists to be tapped, and more than one row means
        // the first feed has loaded.
        AppTestSupport.waitFor(() -> tab.tabs != null && feed.getAdapter().getItemCount() > 1);
        // The chosen-status flag is stored in one preference file and the gender in the other;
        // both names come from string resources.
        SharedPreferences chosen = main.getSharedPreferences(main.getString(R.string.FOR_YOU_CATEGORY_CHOOSED), Context.MODE_PRIVATE);
        SharedPreferences mega = main.getSharedPreferences(main.getString(R.string.FOR_YOU_MEGA_CATE), Context.MODE_PRIVATE);

        // the graph query names the sub-categories member 1 clicked: phones, a tablet, a watch, a laptop, a purifier
        tapText(tab.getView(), R.id.tv_home_tab_menu, "For You");
        // View type 8 rows appear once the For You products have replaced the previous tab's.
        AppTestSupport.waitFor(() -> rowTypes(feed).contains(8));
        assertTrue(chosen.getBoolean(main.getString(R.string.FOR_YOU_CATEGORY_CHOOSED_STATUS), false));
        // Compared as sets, so the order in which Utils returns the names does not matter.
        assertEquals(java.util.Set.of("Mobile & Tablets", "Computers", "Home Appliances"),
                new java.util.HashSet<>(com.torrivik.util.Utils.getInstance().getForYouCategoryNames()));
        assertTrue(feedNames(tab).contains("Apple MacBook Air 13 M2"));
        // A beauty product is left out because Beauty is not among the member's categories yet.
        assertFalse(feedNames(tab).contains("Nivea Soft Moisturising Cream 200ml"));
        // 29 products of those categories: the end of page 1 (21) loads page 2
        int firstPage = feedNames(tab).size();
        // Scrolling to the last adapter position binds the end of the list, which is what asks for
        // the next page.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        AppTestSupport.waitFor(() -> feedNames(tab).size() > firstPage);

        // "change my lifestyle" brings the questionnaire: no gender is a message, then female, Home out, Beauty in
        feed.scrollToPosition(0);
        AppTestSupport.waitFor(() -> !find(feed, SpecialForYouHead.class).isEmpty());
        find(feed, SpecialForYouHead.class).get(0).findViewById(R.id.tv_change_my_life_style).performClick();
        // Waits for both the questionnaire view and its category labels, since the labels arrive
        // after the view is bound.
        AppTestSupport.waitFor(() -> !find(feed, ForYouCategoryView.class).isEmpty()
                && !texts(feed, R.id.tv_for_you_what_you_like).isEmpty());
        ForYouCategoryView question = find(feed, ForYouCategoryView.class).get(0);
        View save = question.findViewById(R.id.btn_save_what_you_like_for_you_tab_item);
        // With no gender picked, saving shows an alert instead of storing anything.
        save.performClick();
        // The ternary lets a missing dialog fail as a null mismatch rather than throw on
        // getMessage.
        assertEquals(main.getString(R.string.please_select_your_gender),
                org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() == null ? null
                        : org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        question.getBtnFemale().performClick();
        // Each tap toggles a category: Home Appliances was selected from the clicks and is turned
        // off, and Beauty is turned on.
        tapText(question, R.id.tv_for_you_what_you_like, "Home Appliances");
        tapText(question, R.id.tv_for_you_what_you_like, "Beauty");
        save.performClick();
        // The empty default makes a missing gender fail against "F" instead of passing.
        assertEquals("F", mega.getString(main.getString(R.string.FOR_YOU_GENDER), ""));
        assertEquals(java.util.Set.of("Mobile & Tablets", "Computers", "Beauty"),
                new java.util.HashSet<>(com.torrivik.util.Utils.getInstance().getForYouCategoryNames()));
        // The feed reloads with the new set, so a Beauty product appears once the type 8 rows are
        // back.
        AppTestSupport.waitFor(() -> rowTypes(feed).contains(8) && feedNames(tab).contains("Nivea Soft Moisturising Cream 200ml"));
        // The purifier belonged to Home Appliances, so it drops out with that category.
        assertFalse(feedNames(tab).contains("Xiaomi Smart Air Purifier 4"));
    }
}
