/*
 * Checks voting on a hot deal's card in a signed-in member's Home feed. The test finds the card by
 * product name through HomeFeedTest helpers, then taps plus and minus. After each tap it checks
 * the score text and the buttons' selected states, the points toast, and the vote counts the
 * server reports through the app's own ApiClient. The three taps must run in this order, because
 * each expected state builds on the previous one.
 */
package com.torrivik.view;

import static com.torrivik.fragment2.HomeFeedTest.find;
import static com.torrivik.fragment2.HomeFeedTest.homeMain;
import static com.torrivik.fragment2.HomeFeedTest.startSignedIn;
import static com.torrivik.fragment2.HomeFeedTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.fragment2.HomeTabFragment;
import com.torrivik.model2.Promotion;
import com.torrivik.model2.VoteResult;
import com.torrivik.testing.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Up and down votes on a hot deal's card in the Home feed. */
@RunWith(RobolectricTestRunner.class)
public class HotDealVoteTest {

    /**
     * The product name that identifies the card in the feed and the deal in the server's page.
     */
    private static final String DEAL = "Apple iPhone 15 128GB";

    @BeforeClass
    public static void backend() {
        // Starts the server before startSignedIn needs it.
        AppTestSupport.SERVER.port();
    }

    /** The deal's vote as the stand-in now reports it to the member, through the app's client. */
    private static VoteResult serverVote() throws IOException {
        // The page is fetched anew on every call, so each assertion sees the server's current
        // state. execute() blocks the test thread, and an absent deal fails with AssertionError.
        for (Promotion p : ApiClient.createDefault().getApiService().getHomeProductsPage(1, true, 1, 21, 2).execute()
                .body().getProductHomeTabs())
            if (p.getName().equals(DEAL)) return p.getVote();
        throw new AssertionError("no deal");
    }

    @Test
    public void votesReachTheServerChangeTheScoreAndTheFirstBringsPoints() throws IOException {
        MainActivity main = startSignedIn();
        HomeTabFragment tab = (HomeTabFragment) homeMain(main).getPagerAdapter().getItem(0);
        RecyclerView feed = tab.getView().findViewById(R.id.recycler_home_tab_menu_result);
        AppTestSupport.waitFor(() -> texts(feed, R.id.tv_product_home_name).contains(DEAL));
        ProductCardView2 card = find(feed, ProductCardView2.class).stream()
                .filter(c -> texts(c, R.id.tv_product_home_name).contains(DEAL)).findFirst().get();
        TextView score = card.findViewById(R.id.tv_number_hotdeal);
        assertEquals("0", score.getText().toString());

        card.findViewById(R.id.ib_plus).performClick();
        // Asserted right after the click without waiting, so the score must change before any
        // reply; the selected state and the toast are awaited.
        assertEquals("1", score.getText().toString());
        AppTestSupport.waitFor(() -> card.findViewById(R.id.ib_plus).isSelected());
        AppTestSupport.waitFor(() -> "1 Point".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, serverVote().getVoteUpCount());
        // An up count of 1 together with hasVoteUp set means the member's own up vote is recorded.
        assertEquals(1, serverVote().getHasVoteUp());

        // down after up turns the vote over, with no points the second time
        ShadowToast.reset();
        card.findViewById(R.id.ib_minus).performClick();
        // Going from +1 to -1 means a down vote replacing an up vote moves the score by two.
        assertEquals("-1", score.getText().toString());
        AppTestSupport.waitFor(() -> card.findViewById(R.id.ib_minus).isSelected() && !card.findViewById(R.id.ib_plus).isSelected());
        assertEquals(0, serverVote().getVoteUpCount());
        assertEquals(1, serverVote().getVoteDownCount());
        assertNull(ShadowToast.getTextOfLatestToast());

        // a second tap on down takes the vote back
        card.findViewById(R.id.ib_minus).performClick();
        assertEquals("0", score.getText().toString());
        AppTestSupport.waitFor(() -> !card.findViewById(R.id.ib_minus).isSelected());
        // Withdrawing the vote finishes asynchronously, so the server is polled. The IOException
        // is wrapped because BooleanSupplier cannot throw checked exceptions.
        AppTestSupport.waitFor(() -> {
            try {
                return serverVote().getVoteDownCount() == 0;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // Both flags at zero mean the member holds no vote at all.
        assertTrue(serverVote().getHasVoteUp() == 0 && serverVote().getHasVoteDown() == 0);
    }
}
