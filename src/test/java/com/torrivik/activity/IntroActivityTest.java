/*
 * Drives the intro's country step. The chosen country is stored through Utils as an upper-case
 * code, and confirming replaces the country fragment with the sign-up fragment, which keeps the
 * same choice. A SIM country is used as the preselection.
 */
package com.torrivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Spinner;

import com.torrivik.R;
import com.torrivik.auth.password.CountrySelectFragment;
import com.torrivik.auth.password.SignUpMainFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.util.Utils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        AppTestSupport.freshProcess();
    }

    @Test
    public void chosenCountryIsStoredAndConfirmLeadsToSignUp() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue(intro.getSupportFragmentManager().findFragmentById(R.id.containerIntro) instanceof CountrySelectFragment);

        ((Spinner) intro.findViewById(R.id.spinnerSelectCountry)).setSelection(1);
        // Spinner selection callbacks are posted to the main looper, so idling it runs them before
        // the stored country is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ID", Utils.getInstance().getCountry());

        // The confirm click starts a fragment change, which completes only after the looper idles
        // again.
        intro.findViewById(R.id.btnConfirmCountry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(intro.getSupportFragmentManager().findFragmentById(R.id.containerIntro) instanceof SignUpMainFragment);
        // Index 1 on the sign-up spinner means the country picked on the first screen was carried
        // over.
        assertEquals(1, ((Spinner) intro.findViewById(R.id.spinnerSelectCountryAtSignUp)).getSelectedItemPosition());
    }

    @Test
    public void simCountryIsPreselected() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM code is set in lower case, while the stored value is expected in upper case.
        shadowOf(telephony).setSimCountryIso("my");
        Robolectric.buildActivity(IntroActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MY", Utils.getInstance().getCountry());
    }
}
