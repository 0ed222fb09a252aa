/*
 * Tests Facebook sign-up from the SignUpMainFragment screen without reaching Facebook. One test
 * only checks that the button hands over to an activity in the SDK's package. The others feed a
 * made-up login result into FacebookLoginHandler's callback; the handler then asks Graph for "me",
 * and the shadow answers with the JSON the test set. They assert that MainActivity opens as a
 * login and that the backend's member info matches, including the path where Graph gives no email
 * and a dialog asks for one.
 */
package com.torrivik.network.login.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.torrivik.R;
import com.torrivik.activity.IntroActivity;
import com.torrivik.activity.MainActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.testing.AppTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * Facebook's servers cannot be reached here: the login button is followed to the SDK's activity, and the
 * handler from the SDK's result (a token) onward, with Graph's answer to "me" given by ShadowGraphRequest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FacebookLoginHandlerTest.ShadowGraphRequest.class)
public class FacebookLoginHandlerTest {

    /** Graph's answer to the handler's "me" request. */
    @Implements(GraphRequest.class)
    public static class ShadowGraphRequest {
        /**
         * Set by loggedIn before the callback fires, and read by executeAsync. It is static and
         * shared by every test in the class, so each test has to set it first.
         */
        static JSONObject me;
        @RealObject
        private GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() {
            // The callback runs on the test thread with a response built from me, so the handler's
            // Graph step finishes before executeAsync returns; the null return means no task is
            // handed back.
            request.getCallback().onCompleted(new GraphResponse(request, null, me.toString(), me));
            return null;
        }
    }

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    /** IntroActivity at SignUpMainFragment, as the user reaches it. */
    private static IntroActivity openSignUpMain() {
        // tapInTurn taps btnConfirmCountry on the freshly set-up IntroActivity to reach the
        // sign-up screen.
        return AppTestSupport.tapInTurn(Robolectric.buildActivity(IntroActivity.class).setup().get(), R.id.btnConfirmCountry);
    }

    /** The SDK's result: a login with a token for the given Facebook user. */
    private static void loggedIn(IntroActivity intro, String json) throws Exception {
        ShadowGraphRequest.me = new JSONObject(json);
        // The token string is "token-" plus the Facebook id, the user id is that same id, and the
        // granted permissions are public_profile and email. The remaining arguments are passed as
        // null.
        AccessToken token = new AccessToken("token-" + ShadowGraphRequest.me.getString("id"), FacebookSdk.getApplicationId(),
                ShadowGraphRequest.me.getString("id"), Arrays.asList("public_profile", "email"), null, null, null, null, null, null);
        // The handler is built on whatever fragment currently sits in containerIntro, and its
        // callback is called directly as the SDK would call it. The result grants the token's
        // permissions and declines none.
        new FacebookLoginHandler(intro, intro.getSupportFragmentManager().findFragmentById(R.id.containerIntro))
                .getFacebookCallback().onSuccess(new LoginResult(token, new HashSet<>(token.getPermissions()), Collections.emptySet()));
    }

    private static void assertMainOpened(IntroActivity intro) {
        // Sign-up with the backend finishes asynchronously, so the test waits until an activity
        // start is queued. peek leaves it in the queue for getNextStartedActivity to take.
        AppTestSupport.waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent main = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isLogin", false));
    }

    @Test
    public void buttonStartsTheSdksLogin() {
        IntroActivity intro = openSignUpMain();
        intro.findViewById(R.id.btnCustomFacebook).performClick();
        Intent sdk = shadowOf(intro).getNextStartedActivity();
        // The class name doubles as the failure message, so a wrong target shows what was started.
        assertTrue(sdk.getComponent().getClassName(), sdk.getComponent().getClassName().startsWith("com.facebook."));
    }

    @Test
    public void tokenSignsUpTheFacebookUserAndOpensMain() throws Exception {
        IntroActivity intro = openSignUpMain();
        loggedIn(intro, "{\"id\":\"10001\",\"name\":\"Fah Sai\",\"first_name\":\"Fah\",\"last_name\":\"Sai\","
                + "\"email\":\"fah@example.com\",\"gender\":\"female\",\"birthday\":\"01/02/1990\"}");
        assertMainOpened(intro);
        // The first name sent by Graph ("Fah") is expected back from the backend's member info,
        // which shows the sign-up used the Graph data.
        assertEquals("Fah", ApiClient.getInstance().getApiService().getMemberInfo().execute().body().getFirstName());
    }

    @Test
    public void withoutEmailTheUserIsAskedForOne() throws Exception {
        IntroActivity intro = openSignUpMain();
        // This JSON has no "email" field, which sends the handler to the dialog that asks for one.
        loggedIn(intro, "{\"id\":\"10002\",\"name\":\"No Mail\",\"first_name\":\"No\",\"last_name\":\"Mail\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is the EditText itself, so the cast fails if the layout wraps
        // it in anything else.
        EditText email = (EditText) shadowOf(dialog).getView();
        email.setText("nomail@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertMainOpened(intro);
        // The stored username is the typed email with the "@" removed.
        assertEquals("nomailexample.com", ApiClient.getInstance().getApiService().getMemberInfo().execute().body().getUsername());
    }
}
