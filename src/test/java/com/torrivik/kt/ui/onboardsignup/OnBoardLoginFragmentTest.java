/*
 * Tests the login destination of the onboarding graph against the test backend. openLogin builds
 * the onboarding activity and taps sign in, and login fills both fields and presses the button. A
 * correct password must start MainActivity flagged as logged in and finish the onboarding
 * activity. A wrong one must show the server's message in a toast. Empty fields must set errors on
 * their layouts, and the forgot-password link must navigate within the graph.
 */
package com.torrivik.kt.ui.onboardsignup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputLayout;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.activity.OnBoardSignUpActivity;
import com.torrivik.testing.AppTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnBoardLoginFragmentTest {

    /**
     * Runs once per class; the port value is unused and only the call's effect on SERVER counts.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    /**
     * Runs before every test, so a sign-in from one test does not carry over to the next.
     */
    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    /** OnBoardSignUpActivity at the login destination, reached by "sign in" on the main one. */
    private static OnBoardSignUpActivity openLogin() {
        return AppTestSupport.tapInTurn(Robolectric.buildActivity(OnBoardSignUpActivity.class).setup().get(), R.id.tv_signin_onboard_main);
    }

    private static void login(OnBoardSignUpActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.edit_email_onboard_login)).setText(email);
        ((EditText) activity.findViewById(R.id.edit_password_onboard_login)).setText(password);
        // Clicks straight away, with no wait; tests that expect a backend answer wait for it
        // themselves.
        activity.findViewById(R.id.btn_join_onboard_login).performClick();
    }

    @Test
    public void rightPasswordOpensMain() {
        OnBoardSignUpActivity activity = openLogin();
        login(activity, "mali@example.com", "malipass1");
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The started intent carries isLogin set to true.
        assertTrue(main.getBooleanExtra("isLogin", false));
        // The onboarding activity finishes itself once MainActivity is started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersAnswer() {
        OnBoardSignUpActivity activity = openLogin();
        login(activity, "mali@example.com", "nope");
        // The toast text is the backend's own message, and no activity is started.
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingFieldsGetTheirErrorsAndForgotPasswordFollowsTheGraph() {
        OnBoardSignUpActivity activity = openLogin();
        // With both fields empty, only the e-mail error is checked, and then the e-mail is filled
        // so the password error can be checked.
        login(activity, "", "");
        assertEquals(activity.getString(R.string.error_email_required),
                ((TextInputLayout) activity.findViewById(R.id.til_email_onboard_login)).getError().toString());
        login(activity, "mali@example.com", "");
        assertEquals(activity.getString(R.string.error_password_required),
                ((TextInputLayout) activity.findViewById(R.id.til_password_onboard_login)).getError().toString());

        activity.findViewById(R.id.tv_forget_password_onboard_login).performClick();
        // Runs the main looper's queued work so the navigation triggered by the click has finished
        // before the destination is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.onBoardResetPasswordFragment,
                Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
    }
}
