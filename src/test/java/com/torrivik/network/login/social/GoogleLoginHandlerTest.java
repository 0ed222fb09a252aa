/*
 * Tests Google sign-up from the SignUpMainFragment screen without reaching Google. The button is
 * followed to an activity in the sign-in SDK's package, and then a result is delivered to
 * IntroActivity as that activity would return it. A successful account must open MainActivity as a
 * login with a matching backend username, and a cancelled status must show the failure toast and
 * start nothing.
 */
package com.torrivik.network.login.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.torrivik.R;
import com.torrivik.activity.IntroActivity;
import com.torrivik.activity.MainActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.testing.AppTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Google's sign-in service cannot be reached here: the button is followed to the SDK's sign-in activity,
 * and the handler from that activity's result (the account) onward.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginHandlerTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    /** IntroActivity at SignUpMainFragment after "Google": returns the SDK's sign-in intent. */
    private static Intent startGoogle(IntroActivity intro) {
        // Confirms the country first, because the Google button is on the screen that follows.
        AppTestSupport.tapInTurn(intro, R.id.btnConfirmCountry);
        intro.findViewById(R.id.btnCustomGoogle).performClick();
        return shadowOf(intro).getNextStartedActivity();
    }

    @Test
    public void accountSignsUpTheGoogleUserAndOpensMain() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent signIn = startGoogle(intro);
        // The intent must target the sign-in SDK's package, which shows the button handed over to
        // Google.
        assertTrue(signIn.getComponent().getClassName().startsWith("com.google.android.gms.auth.api.signin."));

        // fromAccount builds an account from the email alone. The googleSignInAccount and
        // googleSignInStatus extras are the ones the SDK reads back from the result intent.
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account("gina.g@example.com", "com.google"));
        shadowOf(intro).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        AppTestSupport.waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent main = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isLogin", false));
        // The username is the part of the account email before the "@".
        assertEquals("gina.g", ApiClient.getInstance().getApiService().getMemberInfo().execute().body().getUsername());
    }

    @Test
    public void failedSignInShowsItsMessage() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent signIn = startGoogle(intro);
        // A cancelled result that carries a CANCELED status stands for the user backing out of
        // sign-in.
        shadowOf(intro).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent()
                .putExtra("googleSignInStatus", new Status(CommonStatusCodes.CANCELED)));
        // Idling the main looper lets the posted toast appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(intro.getString(R.string.signup_cannot_login_with_google), ShadowToast.getTextOfLatestToast());
        // No activity may be started after a failed sign-in.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
