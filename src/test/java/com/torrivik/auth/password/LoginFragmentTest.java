/*
 * Checks the password login on IntroActivity and the cookies the app keeps. A correct sign-in,
 * done through AppTestSupport.signInMember, must open MainActivity and store the country plus the
 * pz_ui and pz_tk session cookies. A wrong password must show the server's message and start
 * nothing, and empty fields must get their error texts. The last test sends a response through
 * ResponseCookieInterceptor and checks that deleted cookies leave PZ_COOKIE while a new one is
 * added.
 */
package com.torrivik.auth.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.torrivik.R;
import com.torrivik.activity.IntroActivity;
import com.torrivik.activity.MainActivity;
import com.torrivik.network.cookie.ResponseCookieInterceptor;
import com.torrivik.testing.AppTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @BeforeClass
    public static void backend() {
        // Starts or reaches the shared test server before the first test sends it a request.
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    /** IntroActivity at the login step, as the user reaches it: country, then "sign in". */
    private static IntroActivity openLogin() {
        // Taps the country confirmation and then the login button, in that order, on a freshly
        // set-up IntroActivity, which leads to the login form.
        return AppTestSupport.tapInTurn(Robolectric.buildActivity(IntroActivity.class).setup().get(), R.id.btnConfirmCountry, R.id.btnLogin);
    }

    @Test
    public void rightPasswordSignsInAndOpensMain() {
        Intent main = AppTestSupport.signInMember();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isLogin", false));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("TH", app.getSharedPreferences("PZ_APP_PREFS", Context.MODE_PRIVATE).getString("country", ""));
        // pz_ui must hold "1", and pz_tk must hold a token that is not empty.
        assertEquals("1", app.getSharedPreferences("PZ_COOKIE", Context.MODE_PRIVATE).getString("pz_ui", ""));
        assertFalse(app.getSharedPreferences("PZ_COOKIE", Context.MODE_PRIVATE).getString("pz_tk", "").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersAnswer() {
        IntroActivity intro = openLogin();
        ((EditText) intro.findViewById(R.id.edtEmailLogin)).setText("member@example.com");
        ((EditText) intro.findViewById(R.id.edtPasswordLogin)).setText("wrong");
        intro.findViewById(R.id.btnLogin).performClick();
        // The failure is only visible as a toast that comes back from the server, so the test
        // waits for one.
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        // Consuming the next started activity returns null, which shows that nothing was opened.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void missingFieldsGetTheirErrors() {
        IntroActivity intro = openLogin();
        EditText email = intro.findViewById(R.id.edtEmailLogin);
        EditText password = intro.findViewById(R.id.edtPasswordLogin);
        // With both fields empty, only the e-mail error is checked. After the e-mail is filled in,
        // the second click sets the password error.
        intro.findViewById(R.id.btnLogin).performClick();
        assertEquals(intro.getString(R.string.error_email_required), email.getError().toString());
        email.setText("member@example.com");
        intro.findViewById(R.id.btnLogin).performClick();
        assertEquals(intro.getString(R.string.error_password_required), password.getError().toString());
    }

    @Test
    public void aSessionCookieTheServerDeletesIsNoLongerKept() throws Exception {
        AppTestSupport.signInMember();
        Context app = RuntimeEnvironment.getApplication();
        // the answer deletes two session cookies (an empty value, an expiry) and sets another
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ResponseCookieInterceptor(app))
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .addHeader("Set-Cookie", "pz_tk=; Path=/")
                        .addHeader("Set-Cookie", "JSESSIONID=gone; Max-Age=0; Path=/")
                        .addHeader("Set-Cookie", "pz_sr=web; Path=/")
                        .body(ResponseBody.create("", null)).build())
                .build();
        // The URL points at the test server, but the request never reaches it. close() releases
        // the empty body.
        client.newCall(new Request.Builder().url(AppTestSupport.SERVER.url() + "android/member").build()).execute().close();
        SharedPreferences cookies = app.getSharedPreferences("PZ_COOKIE", Context.MODE_PRIVATE);
        // pz_tk is dropped because its value is empty, and JSESSIONID because of Max-Age=0.
        assertFalse(cookies.contains("pz_tk"));
        assertFalse(cookies.contains("JSESSIONID"));
        assertEquals("web", cookies.getString("pz_sr", ""));
        // pz_ui is untouched by the response and keeps the value stored by the sign-in.
        assertEquals("1", cookies.getString("pz_ui", ""));
    }
}
