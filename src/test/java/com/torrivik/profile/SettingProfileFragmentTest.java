/*
 * Drives the profile settings screen of MainActivity under Robolectric and checks what each row of
 * its list does. Each test starts the app for a country, as a guest or with a signed-in member's
 * intent, and opens settings through the Me tab. It then taps rows by index: link rows must launch
 * an ACTION_VIEW intent whose data string is read back. The change-country and logout rows raise a
 * dialog, and its answer decides whether the PZ_COOKIE preferences are emptied and IntroActivity
 * is launched in place of MainActivity.
 */
package com.torrivik.profile;

import static com.torrivik.testing.TabScreens.front;
import static com.torrivik.testing.TabScreens.row;
import static com.torrivik.testing.TabScreens.rows;
import static com.torrivik.testing.TabScreens.tap;
import static com.torrivik.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torrivik.R;
import com.torrivik.activity.IntroActivity;
import com.torrivik.activity.MainActivity;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingProfileFragmentTest {

    /**
     * Touching SERVER runs AppTestSupport's static initializer once per JVM, which starts the
     * backend and sets the property the app's client reads, before any activity is built.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    /**
     * Must run before TabScreens.start: Robolectric gives each test a new Application, while the
     * app's static singletons would still hold the previous test's one and its cookies.
     */
    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    /**
     * Goes Me tab, ProfileFragment, settings icon; each front call checks that the named fragment
     * class is the one shown in the Me container. The list must hold six rows, which the tests use
     * as 0 change country, 1 to 4 links and 5 logout.
     */
    private static SettingProfileFragment openSettings(MainActivity main) {
        tap(main.findViewById(R.id.btnMe));
        ProfileFragment profile = front(main, "MeFragment", R.id.container_me_layout, ProfileFragment.class);
        tap(profile.getView().findViewById(R.id.iv_toolbar_setting_profile));
        SettingProfileFragment settings = front(main, "MeFragment", R.id.container_me_layout, SettingProfileFragment.class);
        rows(settings.getView(), R.id.recycler_setting_profile, 6);
        return settings;
    }

    /**
     * getNextStartedActivity also removes the intent from the shadow's queue, so back-to-back
     * calls each see only the intent of their own tap. If the tap starts nothing, next is null and
     * getAction throws.
     */
    private static String opened(MainActivity main, SettingProfileFragment settings, int item) {
        tap(row(settings.getView(), R.id.recycler_setting_profile, item));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    /**
     * The cast holds only while the screen's dialogs are androidx AlertDialogs; getLatestDialog is
     * the most recent dialog shown, so each answer acts on the dialog the preceding tap opened.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper after the click lets any work the button's listener posted run before
     * the test reads preferences or started activities.
     */
    private static void answer(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The session cookies live in these preferences, so an empty map is how the tests tell signed
     * out from signed in.
     */
    private static SharedPreferences session(MainActivity main) {
        return main.getSharedPreferences("PZ_COOKIE", Context.MODE_PRIVATE);
    }

    @Test
    public void itemsOpenTheirTargetsForTheCountryAndTheVersionShows() {
        // A null intent starts MainActivity as a guest, here for country MY.
        MainActivity main = TabScreens.start("MY", null);
        SettingProfileFragment settings = openSettings(main);
        assertTrue(texts(row(settings.getView(), R.id.recycler_setting_profile, 3)).contains("About us"));
        assertEquals("Release Version 6.96.4", ((TextView) settings.getView().findViewById(R.id.tv_version)).getText().toString());

        // Row 1 links to a social page: with no app installed for it, the row opens the web
        // address.
        assertEquals("https://www.facebook.com/ShopCompare/", opened(main, settings, 1));
        // Once the shadow package manager reports the social app's package as installed, the same
        // row opens an app URI instead, so the target depends on the installed packages.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(main.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/000000000000", opened(main, settings, 1));
        assertEquals("market://details?id=com.torrivik", opened(main, settings, 2));
        assertEquals("https://group.shop-compare.example/about/", opened(main, settings, 3));
        assertEquals("https://my.shop-compare.example/terms-and-conditions", opened(main, settings, 4));
    }

    @Test
    public void changeCountryConfirmsClearsTheSessionAndGoesToTheIntro() {
        // signInMember returns the intent its e-mail login started, so the session cookies are
        // already written when MainActivity starts.
        MainActivity main = TabScreens.start("TH", AppTestSupport.signInMember());
        SettingProfileFragment settings = openSettings(main);
        assertFalse(session(main).getAll().isEmpty());

        // "No" keeps the session
        tap(row(settings.getView(), R.id.recycler_setting_profile, 0));
        // On "No", nothing is cleared and nothing is launched; assertNull proves the shadow's
        // start queue stayed empty.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(session(main).getAll().isEmpty());
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(row(settings.getView(), R.id.recycler_setting_profile, 0));
        // On "Yes", the preferences are emptied, IntroActivity is started and MainActivity
        // finishes.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(session(main).getAll().isEmpty());
        assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutConfirmedClearsTheSessionAndGoesToTheIntro() {
        MainActivity main = TabScreens.start("TH", AppTestSupport.signInMember());
        SettingProfileFragment settings = openSettings(main);
        assertFalse(session(main).getAll().isEmpty());

        // "No" keeps the session
        tap(row(settings.getView(), R.id.recycler_setting_profile, 5));
        // Unlike change country, logout's dialog is checked as showing before it is answered.
        assertTrue(dialog().isShowing());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(session(main).getAll().isEmpty());
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(row(settings.getView(), R.id.recycler_setting_profile, 5));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(session(main).getAll().isEmpty());
        assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
