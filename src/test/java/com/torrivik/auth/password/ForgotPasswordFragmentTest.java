/*
 * Drives the password-reset flow of IntroActivity through its real screens under Robolectric, with
 * the shared AppTestSupport.SERVER answering requests. requestOtp walks country, sign in, forgot
 * password and send for EMAIL and waits for VerifyOtpFragment, and verify types a code and taps
 * the verify button. Tests read the issued code back from SERVER, so they never guess it. They
 * read outcomes from the latest toast, a field error or the fragment in containerIntro.
 */
package com.torrivik.auth.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.torrivik.R;
import com.torrivik.activity.IntroActivity;
import com.torrivik.activity.MainActivity;
import com.torrivik.testing.AppTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordFragmentTest {

    private static final String EMAIL = "dave@example.com";

    /**
     * Runs once before any test in the class, touching SERVER before any screen is built.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    /**
     * Runs before each test, so AppTestSupport.freshProcess applies to every test rather than once
     * for the class.
     */
    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    /**
     * The fragment now shown in containerIntro; tests wait on its type to know which step the flow
     * has reached.
     */
    private static Fragment step(IntroActivity intro) {
        return intro.getSupportFragmentManager().findFragmentById(R.id.containerIntro);
    }

    /** IntroActivity at the OTP step for EMAIL: country, sign in, forgot password, send. */
    private static IntroActivity requestOtp() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        AppTestSupport.tapInTurn(intro, R.id.btnConfirmCountry, R.id.btnLogin, R.id.btnResetPwd);
        ((EditText) intro.findViewById(R.id.edtEmailForgotPassword)).setText(EMAIL);
        AppTestSupport.tapInTurn(intro, R.id.btnSentOtp);
        // Sending is not finished when the tap returns, so the helper waits for the step change
        // before handing back the activity.
        AppTestSupport.waitFor(() -> step(intro) instanceof VerifyOtpFragment);
        return intro;
    }

    private static void verify(IntroActivity intro, String otp) {
        ((EditText) intro.findViewById(R.id.edtOtpPassword)).setText(otp);
        AppTestSupport.tapInTurn(intro, R.id.btnVerifyOtp);
    }

    @Test
    public void otpThenNewPasswordSignsIn() {
        IntroActivity intro = requestOtp();
        String otp = AppTestSupport.SERVER.issuedOtp(EMAIL);
        // A code that can never equal the issued one: if SERVER issued 00000 this sends 11111,
        // otherwise it sends 00000.
        verify(intro, otp.equals("00000") ? "11111" : "00000");
        // The wrong-code answer arrives later as a toast, hence the wait before its text is read.
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(intro.getString(R.string.validate_otp_wrongotp), ShadowToast.getTextOfLatestToast());

        // The same VerifyOtpFragment takes a second try, now with the right code.
        verify(intro, otp);
        AppTestSupport.waitFor(() -> step(intro) instanceof NewPasswordFragment);
        ((EditText) intro.findViewById(R.id.edt_newpassword)).setText("newdave99");
        ((EditText) intro.findViewById(R.id.edt_newpassword_confirm)).setText("newdave99");
        AppTestSupport.tapInTurn(intro, R.id.btnConfirmNewPassword);
        // Setting the new password ends by starting MainActivity; peek waits on it without
        // consuming it, and get then takes it for the check.
        AppTestSupport.waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent main = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // Signing in again with the new password shows the server stored it, not just that the
        // screen moved on.
        assertEquals(MainActivity.class.getName(), AppTestSupport.signInMember(EMAIL, "newdave99").getComponent().getClassName());
    }

    @Test
    public void expiredOtpGetsItsMessage() {
        IntroActivity intro = requestOtp();
        // The property is set only around the verify request and cleared in finally, so a failing
        // wait cannot leave it set for later tests.
        System.setProperty("torrivik.backend.otpMillis", "-1");
        try {
            verify(intro, AppTestSupport.SERVER.issuedOtp(EMAIL));
            AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            System.clearProperty("torrivik.backend.otpMillis");
        }
        assertEquals(intro.getString(R.string.validate_otp_expireotp), ShadowToast.getTextOfLatestToast());
        // After the expiry message the flow stays on the OTP step.
        assertTrue(step(intro) instanceof VerifyOtpFragment);
    }

    @Test
    public void unknownEmailAndShortOtpGetTheirMessages() {
        // Built by hand rather than through requestOtp, since an unknown address never reaches
        // VerifyOtpFragment.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        AppTestSupport.tapInTurn(intro, R.id.btnConfirmCountry, R.id.btnLogin, R.id.btnResetPwd);
        ((EditText) intro.findViewById(R.id.edtEmailForgotPassword)).setText("nobody@example.com");
        AppTestSupport.tapInTurn(intro, R.id.btnSentOtp);
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(intro.getString(R.string.forgotpassword_email_not_exist), ShadowToast.getTextOfLatestToast());

        // A fresh activity for the second half, reached the normal way.
        intro = requestOtp();
        // No wait follows, so the three-digit code must get its field error straight from the
        // click, before anything is sent.
        verify(intro, "123");
        assertEquals(intro.getString(R.string.forgot_verify_password_input_must_5),
                ((EditText) intro.findViewById(R.id.edtOtpPassword)).getError().toString());
    }
}
