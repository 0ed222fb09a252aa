package com.torrivik.browse;

import static com.torrivik.testing.TabScreens.row;
import static com.torrivik.testing.TabScreens.rows;
import static com.torrivik.testing.TabScreens.tap;

import androidx.fragment.app.Fragment;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.testing.TabScreens;

/**
 * The steps the browse jobs' tests share, as a finger takes them: the Browse tab of MainActivity, the screen in
 * front of it, and the way from the tab to the comments of the first product or brand ranking.
 */
public final class BrowseSteps {

    private BrowseSteps() {
    }

    /** Taps the Browse tab; returns its main screen. */
    public static BrowseMainFragment browseTab(MainActivity main) {
        tap(main.findViewById(R.id.btnBrowse));
        return inBrowse(main, BrowseMainFragment.class);
    }

    /** The screen in front of the Browse tab, once it is of the type. */
    public static <T extends Fragment> T inBrowse(MainActivity main, Class<T> type) {
        return TabScreens.front(main, "BrowseFragment", R.id.container_browse, type);
    }

    /** From the Browse tab, all rankings, then the first product ranking, then its comments, once they are listed. */
    public static CommentRankingFragment rankingComments(MainActivity main) {
        return rankingComments(main, R.id.recycler_ranking_product);
    }

    /** As {@link #rankingComments(MainActivity)}, from the first ranking of the given list (product or brand). */
    public static CommentRankingFragment rankingComments(MainActivity main, int rankingList) {
        tap(browseTab(main).getView().findViewById(R.id.tv_view_all_browse_ranking));
        tap(row(inBrowse(main, RankingFragment.class).getView(), rankingList, 0));
        tap(inBrowse(main, RankingDetailFragment.class).getView().findViewById(R.id.btn_view_comment_ranking));
        CommentRankingFragment comments = inBrowse(main, CommentRankingFragment.class);
        rows(comments.getView(), R.id.recycler_comment_ranking, 1);
        return comments;
    }
}
