/*
 * Tests the forgot-password path of the onboarding navigation graph, from requesting a code to
 * signing in with the new password. requestOtp walks from the main destination to the OTP screen
 * for one fixed e-mail address, which leaves a code issued for it on the test backend. enter types
 * a code into the five boxes and submits it, and awaitToast waits for a given message. The tests
 * cover a wrong code, a resent code, an expired code and a code that is too short. Each test
 * starts from a fresh process state.
 */
package com.torrivik.kt.ui.onboardsignup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reset password, the OTP screen and create-new-password of the onboarding graph. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardEnterOTPFragmentTest {

    /**
     * The backend issues codes for this address, and every test reads them back with the same
     * address.
     */
    private static final String EMAIL = "editor@example.com";
    /**
     * The five single-character boxes, in the order the code's digits are typed.
     */
    private static final int[] BOXES = {R.id.edt_otp_1, R.id.edt_otp_2, R.id.edt_otp_3, R.id.edt_otp_4, R.id.edt_otp_5};

    /**
     * Runs once per class; the port value is discarded and only the call's effect on SERVER
     * matters.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        // Runs before every test, so a code issued by one test is not left for the next.
        AppTestSupport.freshProcess();
    }

    private static NavController nav(OnBoardSignUpActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    /** From the main destination: sign in, forgot password, the e-mail sent; ends on the OTP screen. */
    private static OnBoardSignUpActivity requestOtp() {
        OnBoardSignUpActivity activity = Robolectric.buildActivity(OnBoardSignUpActivity.class).setup().get();
        AppTestSupport.tapInTurn(activity, R.id.tv_signin_onboard_main, R.id.tv_forget_password_onboard_login);
        ((EditText) activity.findViewById(R.id.edit_email_onboard_reset_password)).setText(EMAIL);
        AppTestSupport.tapInTurn(activity, R.id.btn_reset_onboard_reset_password);
        // Returns only once the controller is on the OTP destination, so callers can type the code
        // straight away.
        AppTestSupport.waitFor(() -> nav(activity).getCurrentDestination().getId() == R.id.onBoardEnterOTPFragment);
        return activity;
    }

    private static void enter(OnBoardSignUpActivity activity, String otp) {
        // Puts character i into box i; a code shorter than five characters throws
        // StringIndexOutOfBoundsException, and any characters past the fifth are ignored.
        for (int i = 0; i < BOXES.length; i++)
            ((EditText) activity.findViewById(BOXES[i])).setText(otp.substring(i, i + 1));
        AppTestSupport.tapInTurn(activity, R.id.btn_submit_onboard_enter_otp);
    }

    private static void awaitToast(String text) {
        // Polls until the latest toast's text equals the expected text; putting text first keeps
        // the check from throwing while no toast exists yet.
        AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void otpThenNewPasswordSignsIn() {
        OnBoardSignUpActivity activity = requestOtp();
        ((EditText) activity.findViewById(R.id.edt_otp_1)).setText("4");
        // Typing one digit must move the focus on to the second box.
        assertTrue(activity.findViewById(R.id.edt_otp_2).isFocused());

        String otp = AppTestSupport.SERVER.issuedOtp(EMAIL);
        // Picks a code that differs from the issued one, for example 00000 unless 00000 is the
        // issued code, so the submission is always wrong.
        enter(activity, otp.equals("00000") ? "11111" : "00000");
        awaitToast(activity.getString(R.string.validate_otp_wrongotp));

        AppTestSupport.tapInTurn(activity, R.id.tv_resend_onboard_enter_otp);
        // Resending must replace the code, so the test waits until the backend's code differs from
        // the one captured earlier.
        AppTestSupport.waitFor(() -> !otp.equals(AppTestSupport.SERVER.issuedOtp(EMAIL)));
        // The new code is read only after the change, so the code submitted is the current one.
        enter(activity, AppTestSupport.SERVER.issuedOtp(EMAIL));
        AppTestSupport.waitFor(() -> nav(activity).getCurrentDestination().getId() == R.id.onBoardCreateNewPasswordFragment);

        ((EditText) activity.findViewById(R.id.edit_password_onboard_create_new)).setText("fresh123");
        ((EditText) activity.findViewById(R.id.edit_confirm_password_onboard_create_new)).setText("fresh123");
        AppTestSupport.tapInTurn(activity, R.id.btn_confirm_create_new_password_onboard);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_shop_now_popup_create_new_password).performClick();
        // The started activity is peeked while waiting and then taken off the queue on the next
        // line.
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A separate sign-in with the new password must also reach MainActivity, which shows that
        // the password really changed.
        assertEquals(MainActivity.class.getName(), AppTestSupport.signInMember(EMAIL, "fresh123").getComponent().getClassName());
    }

    @Test
    public void expiredOtpGetsItsMessage() {
        OnBoardSignUpActivity activity = requestOtp();
        // The property is set only after the code is issued, and from then on the submitted code
        // is answered as expired.
        System.setProperty("torrivik.backend.otpMillis", "-1");
        try {
            enter(activity, AppTestSupport.SERVER.issuedOtp(EMAIL));
            awaitToast(activity.getString(R.string.validate_otp_expireotp));
        } finally {
            System.clearProperty("torrivik.backend.otpMillis");
        }
        // An expired code leaves the user on the OTP screen.
        assertEquals(R.id.onBoardEnterOTPFragment, nav(activity).getCurrentDestination().getId());
    }

    @Test
    public void shortOtpIsClearedWithItsMessage() {
        OnBoardSignUpActivity activity = requestOtp();
        ((EditText) activity.findViewById(R.id.edt_otp_1)).setText("1");
        ((EditText) activity.findViewById(R.id.edt_otp_2)).setText("2");
        // Only two of the five boxes are filled, so the submission is refused without reaching the
        // backend's answer.
        AppTestSupport.tapInTurn(activity, R.id.btn_submit_onboard_enter_otp);
        assertEquals(activity.getString(R.string.forgot_verify_password_input_must_5), ShadowToast.getTextOfLatestToast());
        // The refusal also empties the first box.
        assertEquals("", ((EditText) activity.findViewById(R.id.edt_otp_1)).getText().toString());
    }
}
