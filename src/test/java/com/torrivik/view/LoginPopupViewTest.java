/*
 * Drives a Robolectric MainActivity through a keyword search until the sorting button exists, then
 * clicks that button twice. The first prompt it opens is dismissed and the second is followed to
 * its login button. Each dialog is looked up as the latest one shown right after its click.
 */
package com.torrivik.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.torrivik.R;
import com.torrivik.activity.IntroActivity;
import com.torrivik.activity.MainActivity;
import com.torrivik.testing.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A guest (MainActivity without isLogin) sorts search results, a members-only action: the login prompt
 * shows, "not now" closes it and "log in" leads to the intro.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPopupViewTest {

    @BeforeClass
    public static void backend() {
        // The port is discarded; reading AppTestSupport.SERVER only makes sure that class is
        // initialised, and its server with it, before any activity is built.
        AppTestSupport.SERVER.port();
    }

    @Test
    public void guestSortingGetsThePromptThatLeadsToTheIntro() {
        Robolectric.buildActivity(IntroActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent has no extras, so every extra MainActivity reads takes its default.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(R.id.btnSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditSearchView search = main.findViewById(R.id.editSearch);
        search.getEditSearching().setText("phone");
        // Sending IME_ACTION_SEARCH to the field acts like pressing the keyboard's search key,
        // which submits the text set above.
        search.getEditSearching().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results come back from the backend asynchronously, so the sorting button is polled
        // for instead of being expected at once.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.btnSorting) != null);

        main.findViewById(R.id.btnSorting).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn_not_now_popup_login).performClick();
        assertFalse(prompt.isShowing());

        // The first prompt was dismissed, so a second click must open a new dialog, which
        // getLatestDialog picks up again.
        main.findViewById(R.id.btnSorting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_login_popup_login).performClick();
        // getNextStartedActivity also takes the intent off the shadow's queue, so it can be read
        // only once.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
