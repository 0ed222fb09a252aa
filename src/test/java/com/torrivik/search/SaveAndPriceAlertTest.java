/*
 * Checks the save and price-alert toggles on a product, both for a signed-in member and for a
 * guest. For the member, each toggle is tapped and its started service run, and then the backend
 * is polled through ApiClient until product 1025 shows the change. The Me tab's saved and alert
 * lists are then checked to show it. The alert is turned off again from a newly opened product
 * page. A guest tapping save must get the login popup, no selection and no started service.
 */
package com.torrivik.search;

import static com.torrivik.search.SearchSteps.front;
import static com.torrivik.search.SearchSteps.runStartedServices;
import static com.torrivik.search.SearchSteps.searchTab;
import static com.torrivik.search.SearchSteps.submit;
import static com.torrivik.testing.TabScreens.rowWith;
import static com.torrivik.testing.TabScreens.tap;
import static com.torrivik.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.ObjectState;
import com.torrivik.model.item.ProductDao;
import com.torrivik.profile.ProfileFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;
import com.torrivik.view.LoginPopupView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SaveAndPriceAlertTest {

    /**
     * The card is found in the results by this name, and the Me lists are checked for it; its
     * backend id, 1025, is used separately.
     */
    private static final String PURIFIER = "Philips AC0820 Air Purifier";

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    /** The product as the stand-in shows it to the signed-in member (through the app's own client). */
    private static ProductDao asMember(int productId) {
        try {
            return ApiClient.createDefault().getApiService().getProduct(String.valueOf(productId)).execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a tab of the Me screen and waits for its list to be loaded again. */
    private static RecyclerView profileList(ProfileFragment profile, int tab) {
        RecyclerView list = profile.getView().findViewById(R.id.recycler_profile);
        // A one-element array gives the anonymous observer a flag it can set while the local
        // reference stays effectively final.
        boolean[] loaded = new boolean[1];
        tap(profile.getView().findViewById(tab));
        // The observer is added after the tap, because the reload finishes later and waitFor only
        // sees the next onChanged; each call adds one more observer to the adapter.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loaded[0] = true;
            }
        });
        AppTestSupport.waitFor(() -> loaded[0]);
        return list;
    }

    @Test
    public void theCardAndDetailTogglesAddAndRemoveOnTheStandInAndTheMeListsShowThem() {
        MainActivity main = searchTab(true);
        View results = submit(main, "air purifier").getView();
        View card = rowWith(results, R.id.recyclerProductGroup, PURIFIER);
        // The toggle shows as selected right away; running the started services afterwards sends
        // it, and getHasWant confirms the backend stored it.
        tap(card.findViewById(R.id.btn_save_product_group_card_grid_new_design));
        assertTrue(card.findViewById(R.id.btn_save_product_group_card_grid_new_design).isSelected());
        runStartedServices();
        AppTestSupport.waitFor(() -> asMember(1025).getHasWant());

        tap(card);
        View detail = front(main, ProductGroupFragment.class).getView();
        // The detail page opened from the card must show the save already set, so both screens
        // read the same saved state.
        assertTrue(detail.findViewById(R.id.ibtn_save_product_group).isSelected());
        tap(detail.findViewById(R.id.ibtn_price_alert_product_group));
        runStartedServices();
        AppTestSupport.waitFor(() -> asMember(1025).getHasAlert());

        // Waits until ObjectState holds an item before the Me tab is opened.
        AppTestSupport.waitFor(() -> ObjectState.getInstance().getItemDao() != null);
        tap(main.findViewById(R.id.btnMe));
        // The Me tab's fragment is looked up by its tag and container, because it is not under the
        // search screens.
        ProfileFragment profile = TabScreens.front(main, "MeFragment", R.id.container_me_layout, ProfileFragment.class);
        RecyclerView saved = profileList(profile, R.id.btn_save);
        AppTestSupport.waitFor(() -> texts(saved).contains(PURIFIER));
        RecyclerView alerts = profileList(profile, R.id.btn_price_alert);
        AppTestSupport.waitFor(() -> texts(alerts).contains(PURIFIER));

        // leaving a tab takes it back to its first screen
        tap(main.findViewById(R.id.btnSearch));
        tap(rowWith(submit(main, "air purifier").getView(), R.id.recyclerProductGroup, PURIFIER));
        View again = front(main, ProductGroupFragment.class).getView();
        // A newly opened page must show the alert as on, loaded from the member's stored state.
        assertTrue(again.findViewById(R.id.ibtn_price_alert_product_group).isSelected());
        tap(again.findViewById(R.id.ibtn_price_alert_product_group));
        assertFalse(again.findViewById(R.id.ibtn_price_alert_product_group).isSelected());
        runStartedServices();
        AppTestSupport.waitFor(() -> !asMember(1025).getHasAlert());
        tap(main.findViewById(R.id.btnMe));
        RecyclerView alertsAfter = profileList(profile, R.id.btn_price_alert);
        // The not-empty check keeps a blank, unloaded list from passing as "alert removed".
        AppTestSupport.waitFor(() -> !texts(alertsAfter).contains(PURIFIER) && !texts(alertsAfter).isEmpty());
    }

    @Test
    public void aGuestIsAskedToLogInInsteadOfSaving() {
        MainActivity main = searchTab(false);
        View card = rowWith(submit(main, "air purifier").getView(), R.id.recyclerProductGroup, PURIFIER);
        // Clears services started while the results loaded, so the zero below covers only the save
        // tap.
        runStartedServices();
        tap(card.findViewById(R.id.btn_save_product_group_card_grid_new_design));
        // The latest dialog's content view must hold a LoginPopupView as its first child.
        assertTrue(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof LoginPopupView);
        assertFalse(card.findViewById(R.id.btn_save_product_group_card_grid_new_design).isSelected());
        assertEquals(0, runStartedServices());
    }
}
