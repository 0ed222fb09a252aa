/*
 * Checks sign-up by e-mail on IntroActivity. join types an address, taps join and waits for
 * MainActivity to start. It then fetches the member through ApiClient, compares its id with the
 * user_id stored in PZ_APP_PREFS and returns that Member, so tests can check the user name the
 * server derived. A taken e-mail moves the flow to ForgotPasswordFragment instead.
 */
package com.torrivik.auth.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.torrivik.R;
import com.torrivik.activity.IntroActivity;
import com.torrivik.activity.MainActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.model3.Member;
import com.torrivik.testing.AppTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpWithEmailFragmentTest {

    /**
     * Runs once before any test in the class, touching SERVER first.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    /**
     * Runs before each test, so every join starts after its own AppTestSupport.freshProcess.
     */
    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    /** IntroActivity at the e-mail sign-up step, as the user reaches it: country, then "e-mail". */
    private static IntroActivity openSignUp() {
        return AppTestSupport.tapInTurn(Robolectric.buildActivity(IntroActivity.class).setup().get(), R.id.btnConfirmCountry, R.id.btnEmail);
    }

    private static Member join(IntroActivity intro, String email) throws Exception {
        ((EditText) intro.findViewById(R.id.edtEmail)).setText(email);
        intro.findViewById(R.id.btnJoin).performClick();
        // The start of MainActivity marks the end of joining; peek leaves the intent in place for
        // get.
        AppTestSupport.waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent main = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isLogin", false));
        // execute blocks until the answer is in, so member is ready for the id check; user_id
        // defaults to 0 when absent, so a missing value fails.
        Member member = ApiClient.getInstance().getApiService().getMemberInfo().execute().body();
        assertEquals(member.getMemberId(), intro.getSharedPreferences("PZ_APP_PREFS", Context.MODE_PRIVATE).getInt("user_id", 0));
        return member;
    }

    @Test
    public void newEmailCreatesTheMemberAndOpensMain() throws Exception {
        assertEquals("newmemberexample.com", join(openSignUp(), "newmember@example.com").getUsername());
    }

    @Test
    public void takenUserNameGetsRandomDigits() throws Exception {
        join(openSignUp(), "a@bc.co");
        assertTrue(join(openSignUp(), "ab@c.co").getUsername().matches("abc\\.co\\d{4}"));
    }

    @Test
    public void takenEmailLeadsToForgotPassword() {
        IntroActivity intro = openSignUp();
        ((EditText) intro.findViewById(R.id.edtEmail)).setText("member@example.com");
        intro.findViewById(R.id.btnJoin).performClick();
        // No activity starts here; the wait is on the intro container showing
        // ForgotPasswordFragment.
        AppTestSupport.waitFor(() -> intro.getSupportFragmentManager().findFragmentById(R.id.containerIntro) instanceof ForgotPasswordFragment);
    }

    @Test
    public void emptyOrInvalidEmailGetsItsError() {
        IntroActivity intro = openSignUp();
        EditText email = intro.findViewById(R.id.edtEmail);
        // The field is checked first empty, then with a value not shaped like an address, each
        // straight after the click.
        intro.findViewById(R.id.btnJoin).performClick();
        assertEquals(intro.getString(R.string.error_email_required), email.getError().toString());
        email.setText("not-an-email");
        intro.findViewById(R.id.btnJoin).performClick();
        assertEquals(intro.getString(R.string.error_email_invalid), email.getError().toString());
    }
}
