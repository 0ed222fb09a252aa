/*
 * Tests MainActivity's bottom-bar tabs against the test server. It covers the start from splash
 * for a signed-in member, switching tabs without recreating them, and the country-dependent scan
 * and community buttons. It also covers the launch popups and the update offer, the in-app review
 * questions and the points broadcast. Most tests start through TabScreens.start with a country and
 * an optional member, and use AppTestSupport.waitFor wherever the screen depends on a server
 * answer.
 */
package com.torrivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrivik.R;
import com.torrivik.api.ServiceStarter;
import com.torrivik.browse.BrowseFragment;
import com.torrivik.community.CommunityFragment;
import com.torrivik.fragment2.HomeFragment;
import com.torrivik.fragment2.HomeMainFragment;
import com.torrivik.fragment2.PointAndRewardFragment;
import com.torrivik.manager.service.GoMerchantGetPointService;
import com.torrivik.profile.MeFragment;
import com.torrivik.search.SearchFragment;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.search.SearchSteps;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    private static Fragment tab(MainActivity main, String tag) {
        // Tabs are looked up by tag, and the tags used here match their fragment classes' simple
        // names.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A bottom-bar button shows itself selected by its icon (BottomBarButton.setSelected). */
    private static boolean selected(MainActivity main, int button) {
        return main.findViewById(button).findViewById(R.id.ivBottomBar).isSelected();
    }

    @Test
    public void returningMemberReachesHomeWithItsTabs() {
        AppTestSupport.signInMember();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Splash starts MainActivity only later, so the wait polls until a started activity is
        // recorded, and MainActivity is then built from that exact intent.
        AppTestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();

        assertTrue(tab(main, "HomeFragment").isVisible());
        // The other tabs are already added but hidden, so switching tabs only shows and hides
        // them.
        for (String other : new String[] {"BrowseFragment", "SearchFragment", "MeFragment", "CommunityFragment"}) {
            assertTrue(other, tab(main, other).isAdded() && tab(main, other).isHidden());
        }
        assertTrue(selected(main, R.id.btnHome));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_community).getVisibility());
        // For "TH" the community button shows and the scan button is gone; the "MY" test below
        // expects the reverse.
        assertEquals(View.GONE, main.findViewById(R.id.btnScan).getVisibility());
        TabScreens.front(main, "HomeFragment", R.id.container_home, HomeMainFragment.class);
    }

    @Test
    public void bottomBarSwitchesTabsAndKeepsThem() {
        MainActivity main = TabScreens.start("TH", null);
        Fragment home = tab(main, "HomeFragment");
        HomeMainFragment homeMain = TabScreens.front(main, "HomeFragment", R.id.container_home, HomeMainFragment.class);
        int[] buttons = {R.id.btnBrowse, R.id.btnSearch, R.id.btnMe, R.id.btn_community, R.id.btnHome};
        Class<?>[] tabs = {BrowseFragment.class, SearchFragment.class, MeFragment.class, CommunityFragment.class, HomeFragment.class};
        // After each tap, every fragment in the activity is visible exactly when it is of the
        // tapped tab's class, and the fragment's tag serves as the failure message. The last tap
        // returns to home.
        for (int i = 0; i < buttons.length; i++) {
            TabScreens.tap(main.findViewById(buttons[i]));
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container_main);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                assertEquals(f.getTag(), tabs[i].isInstance(f), f.isVisible());
            }
            assertTrue(selected(main, buttons[i]));
            assertNotNull(shown);
        }
        // assertSame proves that home and its inner screen survived the round trip instead of
        // being recreated.
        assertSame(home, tab(main, "HomeFragment"));
        assertSame(homeMain, home.getChildFragmentManager().findFragmentById(R.id.container_home));
    }

    @Test
    public void otherCountriesScanAQueryWhoseResultsShow() {
        MainActivity main = TabScreens.start("MY", null);
        assertEquals(View.GONE, main.findViewById(R.id.btn_community).getVisibility());
        // For this country, community is not merely hidden but never added.
        assertFalse(tab(main, "CommunityFragment") != null && tab(main, "CommunityFragment").isAdded());

        // without the camera the tap asks for it
        TabScreens.tap(main.findViewById(R.id.btnScan));
        // Robolectric records the permission request as a started activity, so both the request
        // code and that intent are checked.
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TabScreens.tap(main.findViewById(R.id.btnScan));
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(111, scan.requestCode);
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan.intent).setup().get();
        // Done with an empty code keeps the scanner open; with text entered it finishes and leaves
        // a result.
        scanner.findViewById(R.id.btn_done_scan).performClick();
        assertFalse(scanner.isFinishing());
        ((EditText) scanner.findViewById(R.id.edt_code_scan)).setText("iphone");
        scanner.findViewById(R.id.btn_done_scan).performClick();
        assertTrue(scanner.isFinishing());

        // Hands the scanner's result code and intent back to MainActivity as its activity result,
        // which opens the search tab with the scanned text as the query.
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Fragment search = tab(main, "SearchFragment");
        assertTrue(search.isVisible());
        AppTestSupport.waitFor(() -> {
            Fragment results = search.getChildFragmentManager().findFragmentByTag("SearchResult");
            return results instanceof SearchResultFragment && results.getView() != null
                    && TabScreens.texts(results.getView()).contains("Apple iPhone 15 128GB");
        });

        // back closes the results instead of offering to leave the app
        Dialog before = ShadowDialog.getLatestDialog();
        // If back had offered to leave the app, a new dialog would be the latest one; the same
        // object before and after shows that none appeared.
        main.onBackPressed();
        AppTestSupport.waitFor(() -> search.getChildFragmentManager().findFragmentByTag("SearchResult") == null);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    private static Dialog shownDialog() {
        // Waits for the most recent dialog to be both created and showing, since popups appear
        // some time after the start.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void currentVersionShowsTheFullPopupsAndTheirActionsOpenTheirScreens() {
        MainActivity first = TabScreens.start("TH", null);
        // The first launch shows the hot deal guide, and its button must close it.
        Dialog hotDeal = shownDialog();
        hotDeal.findViewById(R.id.btn_check_it_out_hotdeal_guide).performClick();
        assertFalse(hotDeal.isShowing());
        // Finishing the first activity makes the next start a separate launch, after the guide has
        // counted as seen.
        first.finish();

        // the next launch shows the stand-in's first unseen popup: "reward"
        MainActivity main = TabScreens.start("TH", null);
        Dialog reward = shownDialog();
        // A different dialog object proves that the second launch did not show the guide again.
        assertNotSame(hotDeal, reward);
        // Tapping anywhere in the popup's content both closes it and opens the points and rewards
        // screen in the home tab.
        TabScreens.tap(reward.findViewById(android.R.id.content));
        assertFalse(reward.isShowing());
        TabScreens.front(main, "HomeFragment", R.id.container_home, PointAndRewardFragment.class);
    }

    @Test
    public void olderVersionIsOfferedTheUpdateInTheStore() {
        Context app = RuntimeEnvironment.getApplication();
        // Lowering the installed version name below the server's current one is what triggers the
        // update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "6.90.0";
        MainActivity main = TabScreens.start("TH", null);
        Dialog update = shownDialog();
        update.findViewById(R.id.btn_update_now).performClick();
        assertFalse(update.isShowing());
        // The store intent is the next activity started after the button is pressed.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.torrivik", store.getDataString());
    }

    @Test
    public void searchResultsAskTheReviewQuestionsOnTheirSchedule() {
        // Started for a signed-in member, whose value from signInMember goes straight into start.
        MainActivity main = TabScreens.start("TH", AppTestSupport.signInMember());
        View questions = main.findViewById(R.id.linear_question_for_review_app);
        TextView question = main.findViewById(R.id.tv_question);
        TabScreens.tap(main.findViewById(R.id.btnSearch));
        SearchSteps.submit(main, "iphone");
        assertEquals(View.VISIBLE, questions.getVisibility());
        // The first search shows the first question; "no" moves to the third question, and "ok"
        // hides the panel.
        assertEquals(main.getString(R.string.drive_review_app_first_question), question.getText().toString());
        main.findViewById(R.id.btn_drive_rating_no).performClick();
        assertEquals(main.getString(R.string.drive_review_app_third_question), question.getText().toString());
        main.findViewById(R.id.btn_drive_rating_ok).performClick();
        assertEquals(View.GONE, questions.getVisibility());

        // not again within 24 hours
        main.onBackPressed();
        SearchSteps.submit(main, "galaxy");
        assertEquals(View.GONE, questions.getVisibility());

        // a day later: yes, and yes to rating, opens the store and ends the questions for this version
        SharedPreferences review = main.getSharedPreferences(main.getString(R.string.drive_app_review), Context.MODE_PRIVATE);
        // 25 * 3600 * 1000L is 90,000,000 ms, or 25 hours, which moves the last showing just past
        // the 24-hour gap without waiting.
        review.edit().putLong(main.getString(R.string.drive_app_review_last_time), System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        main.onBackPressed();
        SearchSteps.submit(main, "macbook");
        main.findViewById(R.id.btn_drive_rating_yes).performClick();
        assertEquals(main.getString(R.string.drive_review_app_second_question), question.getText().toString());
        main.findViewById(R.id.btn_drive_rating_yes).performClick();
        assertEquals(View.GONE, questions.getVisibility());
        // Besides opening the store, the final "yes" marks the questions finished and stores 96 as
        // the version last shown.
        assertEquals("market://details?id=com.torrivik", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(review.getBoolean(main.getString(R.string.drive_app_review_finish), false));
        assertEquals(96, review.getInt(main.getString(R.string.drive_app_review_last_show_version), 0));
    }

    @Test
    public void pointsBroadcastShowsTheToastAndTheNewTotal() {
        MainActivity main = TabScreens.start("TH", AppTestSupport.signInMember());
        HomeMainFragment homeMain = TabScreens.front(main, "HomeFragment", R.id.container_home, HomeMainFragment.class);
        // getNextStartedService removes each service it returns, so the empty loop drains the
        // services started at startup, and the next one seen is the points service.
        while (shadowOf(main.getApplication()).getNextStartedService() != null) {
            // the services the start itself started are not under test here
        }
        // a visit to a shop earns a point: the service announces it as action_update_point
        ServiceStarter.getInstance().getMerchantPoints(104);
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        // The started intent is run synchronously through the real service with handleIntent, so
        // its broadcast reaches MainActivity within the test.
        Robolectric.buildIntentService(GoMerchantGetPointService.class, started).create().handleIntent();
        AppTestSupport.waitFor(() -> "1 Point".equals(ShadowToast.getTextOfLatestToast()));
        // The expected total is read from the server's members row with id 1, so the point view
        // must match the server's stored value rather than a fixed number.
        int total = AppTestSupport.SERVER.rows("members").stream().filter(m -> m.get("id").getAsInt() == 1)
                .findFirst().get().get("totalPoint").getAsInt();
        assertEquals(total, homeMain.getPointView().getPointNow());
    }
}
