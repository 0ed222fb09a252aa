/*
 * Opens another member's profile by tapping a commenter's name under a ranking's comments, then
 * checks the header, the review count and the product, shop and brand review lists. A second test
 * checks that that member's brand reviews page on scroll. Each list switch goes through the
 * review-type menu and then waits on the list's texts, because loading answers asynchronously.
 */
package com.torrivik.profile;

import static com.torrivik.browse.BrowseSteps.inBrowse;
import static com.torrivik.browse.BrowseSteps.rankingComments;
import static com.torrivik.testing.TabScreens.choose;
import static com.torrivik.testing.TabScreens.rowWith;
import static com.torrivik.testing.TabScreens.tap;
import static com.torrivik.testing.TabScreens.texts;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.browse.CommentRankingFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherUserProfileFragmentTest {

    @BeforeClass
    public static void backend() {
        // Loads the shared test server once per class, before any test uses it.
        AppTestSupport.SERVER.port();
    }

    @Test
    public void aCommentersNameOpensTheirProfileAndReviewHistories() {
        // Starts on the TH market with a null second argument, where the profile tests pass a
        // sign-in intent.
        MainActivity main = TabScreens.start("TH", null);
        CommentRankingFragment comments = rankingComments(main);
        View dave = rowWith(comments.getView(), R.id.recycler_comment_ranking, "Redmi Note 13 should be higher, unbeatable value.");
        // Tapping the username on the row with that comment opens its author's profile in the
        // Browse tab.
        tap(dave.findViewById(R.id.tv_username_comment_item));

        OtherUserProfileFragment profile = inBrowse(main, OtherUserProfileFragment.class);
        View view = profile.getView();
        // The header counts as filled once name, level, badge and about text are all shown.
        AppTestSupport.waitFor(() -> texts(view).containsAll(List.of("dave.tech", "Lv. 6 ", "Reviewer", "Laptops and monitors.")));
        AppTestSupport.waitFor(() -> texts(view.findViewById(R.id.recycler_profile_other_user)).contains("Great OLED, warm under load"));
        // Four reviews are counted for the product list.
        assertTrue(texts(view).contains("4 " + profile.getString(R.string.reviews)));

        tap(view.findViewById(R.id.relative_type_review_profile_other_user));
        choose(profile.getString(R.string.menu_merchant));
        AppTestSupport.waitFor(() -> texts(view.findViewById(R.id.recycler_profile_other_user)).contains("Staff helped me pick a monitor."));
        // at the end of the shop reviews the next page asked for is theirs, and their total stays
        AppTestSupport.waitFor(() -> texts(view).contains("2 " + profile.getString(R.string.reviews)));
        // The scroll event is sent by hand, as if the list had reached its end, to ask for the
        // next page of shop reviews.
        profile.scrollListener.onScrolled(view.findViewById(R.id.recycler_profile_other_user), 0, 1);
        AppTestSupport.waitFor(() -> view.findViewById(R.id.progress_bar_profile_other_user).getVisibility() == View.GONE);
        // After that page has loaded the count still reads two, so paging leaves the total as it
        // was.
        assertTrue(texts(view).contains("2 " + profile.getString(R.string.reviews)));

        tap(view.findViewById(R.id.relative_type_review_profile_other_user));
        choose(profile.getString(R.string.menu_brand));
        AppTestSupport.waitFor(() -> texts(view.findViewById(R.id.recycler_profile_other_user)).contains("ThinkPad keyboards are the best."));
    }

    @Test
    public void theirBrandReviewsPageOnScroll() throws Exception {
        // Signing in as mali makes the ten reviews below hers; the app itself is then started with
        // no sign-in intent.
        AppTestSupport.signInMember("mali@example.com", "malipass1");
        // two brand reviews of her own and ten more: twelve
        ProfileFragmentTest.postTenBrandReviews("Dell monitor");
        MainActivity main = TabScreens.start("TH", null);
        // her comment is on the first brand ranking
        CommentRankingFragment comments = rankingComments(main, R.id.recycler_ranking_brand);
        // The username on her comment leads to her profile.
        tap(rowWith(comments.getView(), R.id.recycler_comment_ranking, "Apple for resale, Xiaomi for value.").findViewById(R.id.tv_username_comment_item));
        OtherUserProfileFragment profile = inBrowse(main, OtherUserProfileFragment.class);
        RecyclerView list = profile.getView().findViewById(R.id.recycler_profile_other_user);
        AppTestSupport.waitFor(() -> texts(profile.getView()).contains("mali_beauty"));
        tap(profile.getView().findViewById(R.id.relative_type_review_profile_other_user));
        choose(profile.getString(R.string.menu_brand));
        // At least ten rows means the first page is in before the scroll asks for more.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 10);
        ProfileFragmentTest.scrollToTheEnd(list, profile.scrollListener);
        // Twelve rows: the second page added the last two.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 12);
    }
}
