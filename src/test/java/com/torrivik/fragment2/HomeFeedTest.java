/*
 * Checks the Thai Home tab and holds the view-tree helpers the other tests in this package import.
 * find collects views of a type from a subtree, and texts, cardNamed and tapText build on it to
 * read or click by view id and text. startSignedIn and homeMain give every test the same signed-in
 * MainActivity and its HomeMainFragment. rowTypes and feedNames read the adapter directly, so they
 * also see rows that are not laid out. The test walks the first page's tabs, banners and
 * promotions row, then follows three taps: a deal to a shop, a Mobile product to its group, and
 * the phone button to a review.
 */
package com.torrivik.fragment2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.activity.WebviewActivity;
import com.torrivik.brandreview.ProductReviewFragment;
import com.torrivik.model.item.ProductDao;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.manager.ObjectState;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.view.ForYouCategoryView;
import com.torrivik.view.ProductCardView2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;

/** The Home tab of Thailand: HomeMainFragment's pager and HomeTabFragment's feed. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @BeforeClass
    public static void backend() {
        // Loads AppTestSupport and its SERVER before any activity is built in this class.
        AppTestSupport.SERVER.port();
    }

    /**
     * Depth-first and pre-order, so the root comes first and children follow in layout order;
     * callers that take get(0) rely on this order. Only attached children are seen, so a
     * RecyclerView yields just its bound rows.
     */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return out;
    }

    /** The texts of the TextViews with this id under root (every TextView for id 0). */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (TextView t : find(root, TextView.class))
            if (id == 0 || t.getId() == id) out.add(t.getText().toString());
        return out;
    }

    /** MainActivity as LoginFragment starts it for member@example.com, with the member loaded. */
    public static MainActivity startSignedIn() {
        Intent intent = AppTestSupport.signInMember();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Later lookups go through ObjectState's ItemDao, so this waits until the member has been
        // loaded.
        AppTestSupport.waitFor(() -> ObjectState.getInstance().getItemDao() != null);
        return main;
    }

    public static HomeMainFragment homeMain(MainActivity main) {
        // Two levels: the activity's fragment tagged "HomeFragment", then whatever sits in its
        // container_home. Home's own screens replace that child, so this is HomeMainFragment only
        // while nothing is pushed over it.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        return (HomeMainFragment) home.getChildFragmentManager().findFragmentById(R.id.container_home);
    }

    public static List<Integer> rowTypes(RecyclerView list) {
        List<Integer> out = new ArrayList<>();
        // Reads view types from the adapter for every position, so rows that are scrolled off are
        // counted too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(list.getAdapter().getItemViewType(i));
        return out;
    }

    public static View cardNamed(RecyclerView feed, String name) {
        for (ProductCardView2 card : find(feed, ProductCardView2.class))
            if (texts(card, R.id.tv_product_home_name).contains(name)) return card.findViewById(R.id.product_home_card_view);
        // Throws when no bound card has this name, which includes a card that is only off screen.
        throw new AssertionError("no card " + name);
    }

    @Test
    public void thaiHomeShowsPagesTabsDealsBannersAndPromotionsAndPages() {
        // Set before the activity starts, so the phone-review lookup at the end of the test sees
        // this model.
        ShadowBuild.setModel("SM-S911B");
        MainActivity main = startSignedIn();
        HomeMainFragment homeMain = homeMain(main);
        // Four pages, with the titles of their tab views checked next in order.
        assertEquals(4, homeMain.getPagerAdapter().getCount());
        assertEquals(List.of("Deals", "Promotions", "Coupons", "Articles"),
                texts(homeMain.getView(), R.id.tv_home_tab));

        HomeTabFragment tab = (HomeTabFragment) homeMain.getPagerAdapter().getItem(0);
        RecyclerView feed = tab.getView().findViewById(R.id.recycler_home_tab_menu_result);
        // Waiting for two cards separates a loaded feed from one holding only a placeholder row.
        AppTestSupport.waitFor(() -> find(feed, ProductCardView2.class).size() > 1);
        // HomeTabList.json's tabs, named in English
        assertEquals(List.of("Hot Deals", "For You", "Mobile", "Computer", "Home", "Beauty"),
                texts(tab.getView(), R.id.tv_home_tab_menu));
        // the stand-in's deal of tab 1 with its deal price
        assertTrue(texts(feed, R.id.tv_product_home_name).contains("Apple iPhone 15 128GB"));
        // The deal price is checked as displayed, with the baht sign and thousands separator.
        assertTrue(texts(feed, R.id.tv_price_product_home_new).contains("฿31,500"));
        // the promotions strip is one row of the feed
        assertTrue(rowTypes(feed).contains(2));
        View banners = tab.getView().findViewById(R.id.linear_sliding_banner);
        // the banners come on their own request, apart from the feed's
        AppTestSupport.waitFor(() -> !find(banners, android.widget.ImageView.class).isEmpty());
        assertEquals(View.VISIBLE, banners.getVisibility());

        // a deal is one shop's offer: the tap goes to the shop
        while (shadowOf(main).getNextStartedActivity() != null) ;
        cardNamed(feed, "Apple iPhone 15 128GB").performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), shop.getComponent().getClassName());
        // The ref extra names the Home tab, which is how the shop learns where the tap came from.
        assertEquals("hometab-1", shop.getStringExtra(WebviewActivity.KEY_REF));

        // a product of the Mobile tab is a product group: the tap opens its price comparison
        tapText(tab.getView(), R.id.tv_home_tab_menu, "Mobile");
        // Both conditions are needed: the promotions row going away shows the old tab's rows are
        // cleared, and the Oppo name shows the Mobile products have arrived.
        AppTestSupport.waitFor(() -> !rowTypes(feed).contains(2)
                && texts(feed, R.id.tv_product_home_name).contains("Oppo Find N3 Flip"));
        // The same product name now opens a fragment instead of an activity, because the Mobile
        // tab treats the card as a product group.
        cardNamed(feed, "Apple iPhone 15 128GB").performClick();
        FragmentManager homeStack = homeMain.getParentFragmentManager();
        // The click only schedules the replace transaction; running the pending ones makes the new
        // fragment visible to findFragmentById.
        homeStack.executePendingTransactions();
        Fragment group = homeStack.findFragmentById(R.id.container_home);
        assertTrue(group instanceof ProductGroupFragment);
        assertEquals("Apple iPhone 15 128GB",
                ((ProductDao) group.getArguments().getParcelable(ProductGroupFragment.PRODUCT_KEY)).getName());
        // Returns to HomeMainFragment immediately, so the feed and FAB used below are live again.
        homeStack.popBackStackImmediate();

        // "review your phone": this device (SM-S911B in res/raw/code) is the stand-in's Galaxy S23
        FloatingActionMenu fab = tab.getView().findViewById(R.id.fab_menu);
        // Opened without animation, so the phone button is shown and clickable at once.
        fab.open(false);
        tab.getView().findViewById(R.id.fab_phone).performClick();
        // The review screen appears after the device's product is looked up, so this waits for the
        // top fragment to change type.
        AppTestSupport.waitFor(() -> homeStack.findFragmentById(R.id.container_home) instanceof ProductReviewFragment);
        assertEquals("Samsung Galaxy S23 128GB", ((ProductDao) homeStack.findFragmentById(R.id.container_home)
                .getArguments().getParcelable("product_dao")).getName());

    }

    /**
     * Reads names from the adapter's product collection rather than from views, so products that
     * are not bound count too. Before the first load the collection is null and the result is
     * empty.
     */
    public static List<String> feedNames(HomeTabFragment tab) {
        List<String> out = new ArrayList<>();
        if (tab.getThResultAdapter().getProductCollection() == null) return out;
        for (com.torrivik.model2.Promotion p : tab.getThResultAdapter().getProductCollection().getProductHomeTabs())
            out.add(p.getName());
        return out;
    }

    /**
     * Matches on id and exact text, then walks up from the label to the first view with a click
     * listener, since the label itself is often not clickable.
     */
    public static void tapText(View root, int id, String text) {
        for (TextView t : find(root, TextView.class))
            if (t.getId() == id && t.getText().toString().equals(text)) {
                View v = t;
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                v.performClick();
                return;
            }
        // No TextView matched this id and text among the views currently in the tree.
        throw new AssertionError("no " + text);
    }
}
