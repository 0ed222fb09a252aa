/*
 * Tests the e-mail sign-up destination of the onboarding graph. openSignUp reaches the
 * destination, and join types an address and presses join. joinAndOpenMain also checks that
 * MainActivity starts, fetches the member from the API and compares its id with the stored user
 * id. The tests cover the user name derived from the e-mail, a clash with a taken name, an already
 * registered e-mail, and invalid input.
 */
package com.torrivik.kt.ui.onboardsignup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputLayout;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.activity.OnBoardSignUpActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.model3.Member;
import com.torrivik.testing.AppTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnBoardSignupEmailFragmentTest {

    /**
     * Runs once per class; the port value is unused and only the call's effect on SERVER matters.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    /**
     * Runs before every test, so members created by one test do not carry over to the next.
     */
    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    /** OnBoardSignUpActivity at the e-mail sign-up destination, reached from the main one. */
    private static OnBoardSignUpActivity openSignUp() {
        return AppTestSupport.tapInTurn(Robolectric.buildActivity(OnBoardSignUpActivity.class).setup().get(), R.id.btn_signup_email_onboard_main);
    }

    private static void join(OnBoardSignUpActivity activity, String email) {
        ((EditText) activity.findViewById(R.id.edt_email_onboard_email)).setText(email);
        activity.findViewById(R.id.btn_join_onboard_email).performClick();
    }

    private static Member joinAndOpenMain(String email) throws Exception {
        OnBoardSignUpActivity activity = openSignUp();
        join(activity, email);
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isLogin", false));
        // Read through the shared ApiClient, so it returns the member the sign-up just signed in.
        Member member = ApiClient.getInstance().getApiService().getMemberInfo().execute().body();
        // The user id stored in PZ_APP_PREFS must equal the member's id; a missing entry reads as
        // 0 and fails the check.
        assertEquals(member.getMemberId(), activity.getSharedPreferences("PZ_APP_PREFS", Context.MODE_PRIVATE).getInt("user_id", 0));
        return member;
    }

    @Test
    public void newEmailCreatesTheMemberWithTheEmailAsUserName() throws Exception {
        assertEquals("onboard.newexample.com", joinAndOpenMain("onboard.new@example.com").getUsername());
    }

    @Test
    public void takenUserNameGetsFourRandomDigits() throws Exception {
        joinAndOpenMain("k@lm.co");
        // Both addresses lose their "@" and become klm.co, so the second sign-up finds that name
        // taken and gets four digits added, such as klm.co1234.
        assertTrue(joinAndOpenMain("kl@m.co").getUsername().matches("klm\\.co\\d{4}"));
    }

    @Test
    public void takenEmailGoesToResetPassword() {
        OnBoardSignUpActivity activity = openSignUp();
        // This address already belongs to a member, so sign-up goes to reset password with a toast
        // and no activity is started.
        join(activity, "nok@example.com");
        AppTestSupport.waitFor(() -> Navigation.findNavController(activity, R.id.nav_host_fragment)
                .getCurrentDestination().getId() == R.id.onBoardResetPasswordFragment);
        assertEquals(activity.getString(R.string.you_already_signup_and_are_you_forgot_password), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrMalformedEmailGetsItsError() {
        OnBoardSignUpActivity activity = openSignUp();
        TextInputLayout layout = activity.findViewById(R.id.tipl_email_onboard_email);
        // The same layout shows both errors: an empty address gets the required message, and one
        // without an "@" gets the format message.
        join(activity, "");
        assertEquals(activity.getString(R.string.error_email_required), layout.getError().toString());
        join(activity, "no-at-sign");
        assertEquals(activity.getString(R.string.please_check_email_format), layout.getError().toString());
    }
}
