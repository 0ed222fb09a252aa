/*
 * Tests the signed-in member's own profile screen under Robolectric: the header and points, review
 * lists by type, saved items and price alerts, paging of long lists, the Q&A list and profile
 * editing. Each test starts from a fresh process and opens the Me tab through openProfile. tab
 * switches lists and waits for new adapter data, because the previous tab's rows may still be
 * shown. Saving and alert changes start a UserActionService; runStartedService runs it by hand and
 * waits for its points broadcast, so later list loads see the change.
 */
package com.torrivik.profile;

import static com.torrivik.testing.TabScreens.choose;
import static com.torrivik.testing.TabScreens.front;
import static com.torrivik.testing.TabScreens.row;
import static com.torrivik.testing.TabScreens.rowWith;
import static com.torrivik.testing.TabScreens.rows;
import static com.torrivik.testing.TabScreens.tap;
import static com.torrivik.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.api.ServiceStarter;
import com.torrivik.manager.ObjectState;
import com.torrivik.manager.service.useraction.UserActionService;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @BeforeClass
    public static void backend() {
        // Loads the shared test server once per class, before any test uses it.
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        // Runs before every test, so each one starts from AppTestSupport's fresh-process state
        // rather than the last test's.
        AppTestSupport.freshProcess();
    }

    /** Signed in, the Me tab once the member reload has answered. */
    static ProfileFragment openProfile(String email, String password) {
        MainActivity main = TabScreens.start("TH", AppTestSupport.signInMember(email, password));
        // The Me tab is tapped only after the item DAO is set, that is, once the member reload has
        // answered.
        AppTestSupport.waitFor(() -> ObjectState.getInstance().getItemDao() != null);
        tap(main.findViewById(R.id.btnMe));
        // front finds the ProfileFragment shown in the Me container of the MeFragment.
        return front(main, "MeFragment", R.id.container_me_layout, ProfileFragment.class);
    }

    /** The list's texts once it has answered (the tab's list replaces the last one). */
    static List<String> tab(ProfileFragment profile, int tabId, String shown) {
        RecyclerView list = profile.getView().findViewById(R.id.recycler_profile);
        tap(profile.getView().findViewById(tabId));
        // the tab's adapter may still hold its last page: wait for the new one
        boolean[] loaded = new boolean[1];
        // The observer flags the next full data change; checking the expected text alone could
        // pass on stale rows from the last tab.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loaded[0] = true;
            }
        });
        // Both conditions are needed: a change must have come, and the new rows must include the
        // given text.
        AppTestSupport.waitFor(() -> loaded[0] && texts(list).contains(shown));
        return texts(list);
    }

    /** Ten more brand reviews by the signed-in member, sent through the app's own client. */
    static void postTenBrandReviews(String detail) throws Exception {
        for (int review = 1; review <= 10; review++) {
            // Ten requests, with 1 to 10 appended to the given text, each run synchronously with
            // execute so the reviews exist before the app loads.
            ApiClient.createDefault().getApiService().submitBrandReview("addReview", 7, detail + " " + review, 4, "android", 0, new ArrayList<>()).execute();
        }
    }

    /** Scrolls the list to its last row and tells the listener, as the end of a scroll would. */
    static void scrollToTheEnd(RecyclerView list, RecyclerView.OnScrollListener listener) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Waiting for layout lets the listener see the last row laid out; a downward scroll of one
        // is then sent, as the end of a real scroll would send it.
        AppTestSupport.waitFor(() -> !list.isLayoutRequested());
        listener.onScrolled(list, 0, 1);
    }

    /** Runs the user-action service the app started, until its answer is broadcast. */
    static void runStartedService() throws Exception {
        Intent started;
        // Started services that are not UserActionService subclasses are skipped; the first one
        // that is gets run.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!UserActionService.class.isAssignableFrom(Class.forName(started.getComponent().getClassName())));
        boolean[] done = new boolean[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done[0] = true;
            }
        };
        // The receiver is registered before the service runs, so the action_update_point broadcast
        // cannot go out before anyone listens.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, new IntentFilter("action_update_point"));
        Class<? extends UserActionService> type = Class.forName(started.getComponent().getClassName()).asSubclass(UserActionService.class);
        // Builds the class that was actually started and handles its intent directly, since
        // Robolectric only records started services and does not run them.
        Robolectric.buildIntentService(type, started).create().handleIntent();
        AppTestSupport.waitFor(() -> done[0]);
        // Unregistering leaves a later call's receiver as the only one setting its flag.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
    }

    @Test
    public void headerPointsAndTheReviewHistoriesOfTheMenu() {
        ProfileFragment profile = openProfile("member@example.com", "secret123");
        List<String> header = texts(profile.getView());
        // The header shows the member's name, badge, about text and 1250 points; the list of texts
        // serves as the failure message.
        assertTrue(header.toString(), header.containsAll(List.of("somchai", "Reviewer", "Gadget fan from Bangkok.", "1250")));

        // "Worth the upgrade" marks the product review list as loaded.
        List<String> products = tab(profile, R.id.btn_review, "Worth the upgrade");
        assertTrue(products.contains("Apple iPhone 15 128GB"));
        assertTrue(texts(profile.getView()).contains("2 reviews"));

        tap(profile.getView().findViewById(R.id.relative_type_review_profile));
        // Choosing from the review-type menu reloads the list with shop reviews and puts the
        // chosen label on the menu.
        choose(profile.getString(R.string.menu_merchant));
        AppTestSupport.waitFor(() -> texts(profile.getView().findViewById(R.id.recycler_profile)).contains("Easy returns."));
        assertTrue(texts(profile.getView()).contains(profile.getString(R.string.menu_merchant)));

        tap(profile.getView().findViewById(R.id.relative_type_review_profile));
        choose(profile.getString(R.string.menu_brand));
        AppTestSupport.waitFor(() -> texts(profile.getView().findViewById(R.id.recycler_profile)).contains("Apple keeps its resale value."));
        assertTrue(texts(profile.getView()).contains(profile.getString(R.string.menu_brand)));
    }

    @Test
    public void savedItemsSetAnAlertAndUnsaveAndAlertsUnset() throws Exception {
        ProfileFragment profile = openProfile("member@example.com", "secret123");
        View view = profile.getView();
        // The saved list is opened first so the row's option button can be found.
        tab(profile, R.id.btn_save, "Apple iPhone 15 128GB");

        tap(rowWith(view, R.id.recycler_profile, "Apple iPhone 15 128GB").findViewById(R.id.ibtn_option_profile_save));
        choose(profile.getString(R.string.menu_set_price_alert));
        // The alert is set by the service the menu started; running it before the alert tab opens
        // lets that list include the product.
        runStartedService();
        tab(profile, R.id.btn_price_alert, "Apple iPhone 15 128GB");

        tab(profile, R.id.btn_save, "Apple iPhone 15 128GB");
        tap(rowWith(view, R.id.recycler_profile, "Apple iPhone 15 128GB").findViewById(R.id.ibtn_option_profile_save));
        choose(profile.getString(R.string.menu_unsave));
        // The row leaves the saved list at once, before the service has run.
        AppTestSupport.waitFor(() -> !texts(view.findViewById(R.id.recycler_profile)).contains("Apple iPhone 15 128GB"));
        runStartedService();
        // Another saved product marks the reloaded list, since the removed one can no longer be
        // waited for.
        assertFalse(tab(profile, R.id.btn_save, "Apple MacBook Air 13 M2").contains("Apple iPhone 15 128GB"));

        tab(profile, R.id.btn_price_alert, "Apple iPhone 15 128GB");
        tap(rowWith(view, R.id.recycler_profile, "Apple iPhone 15 128GB").findViewById(R.id.ibtn_option_profile_price_alert));
        choose(profile.getString(R.string.menu_unset_price_alert));
        AppTestSupport.waitFor(() -> !texts(view.findViewById(R.id.recycler_profile)).contains("Apple iPhone 15 128GB"));
        runStartedService();
        // The alert list is likewise marked by a different product.
        assertFalse(tab(profile, R.id.btn_price_alert, "Samsung Galaxy S23 128GB").contains("Apple iPhone 15 128GB"));
    }

    @Test
    public void theSavedListPagesOnScroll() throws Exception {
        AppTestSupport.signInMember("mali@example.com", "malipass1");
        // Products 1004 to 1025 make twenty-two saves, each service run before the next save,
        // giving pages of 10, 10 and 2.
        for (int product = 1004; product < 1026; product++) {
            ServiceStarter.getInstance().addSavedProduct(product);
            runStartedService();
        }
        // the save tab opens selected: its list pages with no tap on it
        ProfileFragment profile = openProfile("mali@example.com", "malipass1");
        RecyclerView list = profile.getView().findViewById(R.id.recycler_profile);
        // page 1 holds ten
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // two scroll events at the end while page 2 loads ask for it once (the events are sent by hand)
        list.removeOnScrollListener(profile.scrollListener);
        list.scrollToPosition(9);
        AppTestSupport.waitFor(() -> !list.isLayoutRequested());
        profile.scrollListener.onScrolled(list, 0, 1);
        // The second event comes while page 2 is still loading and must not ask for it again.
        profile.scrollListener.onScrolled(list, 0, 1);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 20);
        // After a second with no change the count must be exactly 20; a repeated page request
        // would have made it 30.
        long settled = System.currentTimeMillis() + 1000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        AppTestSupport.waitFor(() -> !list.isLayoutRequested());
        // At row 19 one more event fetches the last page of two.
        profile.scrollListener.onScrolled(list, 0, 1);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 22);
    }

    @Test
    public void brandReviewsPageOnScroll() throws Exception {
        AppTestSupport.signInMember("mali@example.com", "malipass1");
        // two brand reviews of her own and ten more: twelve
        postTenBrandReviews("Dell visit");
        ProfileFragment profile = openProfile("mali@example.com", "malipass1");
        // The review tab is selected first, then the menu switches it to brand reviews.
        tap(profile.getView().findViewById(R.id.btn_review));
        tap(profile.getView().findViewById(R.id.relative_type_review_profile));
        choose(profile.getString(R.string.menu_brand));
        RecyclerView list = profile.getView().findViewById(R.id.recycler_profile);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 10);
        scrollToTheEnd(list, profile.scrollListener);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void qaHistoryListsTheMembersQuestions() {
        ProfileFragment profile = openProfile("nok@example.com", "nokpass1");
        tab(profile, R.id.btn_qa_list, "Is the iPhone 15 worth it over the 14 now?");
        // a tab tapped again keeps one divider on the list
        tab(profile, R.id.btn_qa_list, "Is the iPhone 15 worth it over the 14 now?");
        // Tapping the same tab twice must not add a second item decoration.
        assertEquals(1, ((RecyclerView) profile.getView().findViewById(R.id.recycler_profile)).getItemDecorationCount());
    }

    @Test
    public void editProfileSavesToTheStandIn() {
        ProfileFragment profile = openProfile("dave@example.com", "davepass1");
        MainActivity main = (MainActivity) profile.getActivity();
        tap(profile.getView().findViewById(R.id.btn_edit_profile));
        EditProfileFragment edit = front(main, "MeFragment", R.id.container_me_layout, EditProfileFragment.class);
        EditText username = edit.getView().findViewById(R.id.edt_username_edit_profile);
        EditText about = edit.getView().findViewById(R.id.edt_about_me_edit_profile);
        View save = edit.getView().findViewById(R.id.btn_save_edit_profile);
        // a name another member has is refused: the form stays, ready again
        username.setText("somchai");
        // "somchai" is the name shown for the member in the header test, so the save is refused.
        tap(save);
        // The save button is off while the request is out and comes back on after the refusal,
        // with the edit form still shown.
        assertFalse(save.isEnabled());
        AppTestSupport.waitFor(save::isEnabled);
        assertTrue(edit.isVisible());

        username.setText("dave.tech");
        about.setText("Laptops, monitors and more.");
        // An accepted save returns to the profile, whose about text is updated.
        tap(save);

        front(main, "MeFragment", R.id.container_me_layout, ProfileFragment.class);
        assertTrue(texts(profile.getView()).contains("Laptops, monitors and more."));
        // The backend's record for userId 3 holds the new about text as well.
        assertTrue(TabScreens.backend("android/user?userId=3").contains("Laptops, monitors and more."));
    }
}
