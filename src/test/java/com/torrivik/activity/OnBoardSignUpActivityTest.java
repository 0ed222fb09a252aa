/*
 * Tests the onboarding sign-up screen under Robolectric with a live test backend. Each test builds
 * OnBoardSignUpActivity through its full lifecycle and then checks the Navigation component's
 * current destination, the toolbar's visibility and the intents that clicks start. Because
 * navigation and adapter binding arrive through posted work or backend replies, every check waits
 * on the main looper or on AppTestSupport.waitFor first.
 */
package com.torrivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.viewpager2.widget.ViewPager2;

import com.torrivik.R;
import com.torrivik.testing.AppTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnBoardSignUpActivityTest {

    @BeforeClass
    public static void backend() {
        // The port is thrown away. The call only makes sure the shared server exists before any
        // activity in this class is built.
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        // Runs before every test, so no test sees the signed-in state or preferences that an
        // earlier test left behind.
        AppTestSupport.freshProcess();
    }

    @Test
    public void startsAtTheMainDestinationWithTheBackendsSlides() {
        // setup() takes the activity through create, start and resume, so the nav host has already
        // placed its start destination.
        OnBoardSignUpActivity activity = Robolectric.buildActivity(OnBoardSignUpActivity.class).setup().get();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        assertEquals(R.id.onBoardSignUpMainFragment, nav.getCurrentDestination().getId());
        // The toolbar stays hidden on the main destination. The second test shows it becoming
        // visible once the login destination is reached.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_onboard).getVisibility());

        ViewPager2 slider = activity.findViewById(R.id.image_slider);
        // The slider's adapter is set only after the backend answers, so the test polls for it
        // instead of reading it at once.
        AppTestSupport.waitFor(() -> slider.getAdapter() != null);
        assertEquals(3, slider.getAdapter().getItemCount());
        // Runs the posted page binding so that the title shows the first slide's text, not its
        // layout default.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Compare prices", ((TextView) activity.findViewById(R.id.onboard_main_title)).getText().toString());
    }

    @Test
    public void signInAndEmailFollowTheGraph() {
        OnBoardSignUpActivity activity = Robolectric.buildActivity(OnBoardSignUpActivity.class).setup().get();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        activity.findViewById(R.id.tv_signin_onboard_main).performClick();
        // The click only queues the navigation. Without idling, getCurrentDestination would still
        // report the main fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.onBoardLoginFragment, nav.getCurrentDestination().getId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_onboard).getVisibility());

        // From login, the sign-up link leads back to the main destination rather than to a new
        // one, and the email button then continues from there.
        activity.findViewById(R.id.tv_signup_onboard_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.onBoardSignUpMainFragment, nav.getCurrentDestination().getId());
        activity.findViewById(R.id.btn_signup_email_onboard_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.onBoardSignupEmailFragment, nav.getCurrentDestination().getId());
    }

    @Test
    public void facebookAndGoogleButtonsStartTheSdksSignIn() {
        OnBoardSignUpActivity activity = Robolectric.buildActivity(OnBoardSignUpActivity.class).setup().get();
        activity.findViewById(R.id.btn_login_facebook_onboard_main).performClick();
        // getNextStartedActivity removes the intent it returns, so the check for Google below sees
        // only the intent from the second click.
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().startsWith("com.facebook."));
        activity.findViewById(R.id.btn_login_google_onboard_main).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName()
                .startsWith("com.google.android.gms.auth.api.signin."));
    }
}
