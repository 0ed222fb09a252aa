/*
 * Checks in one run that the application Robolectric starts has built its component and set the
 * bootstrap context. It also checks that the Facebook and Firebase SDKs, the tracker and the
 * Remote Config defaults are ready. Finally, it checks that the launcher entry opens
 * SplashActivity with a content view.
 */
package com.torrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torrivik.activity.SplashActivity;
import com.torrivik.manager.AppBootstrap;
import com.torrivik.testing.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PZMainApplicationTest {

    @BeforeClass
    public static void backend() {
        // The returned port is discarded; the call is made only for its effect on the shared test
        // server before any test runs.
        AppTestSupport.SERVER.port();
    }

    @Test
    public void onCreateStartsComponentAndSdksThenTheLauncherOpensSplash() throws Exception {
        PZMainApplication app = (PZMainApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.generatedComponent() instanceof ApplicationComponent);
        // assertSame requires the bootstrap to hold this very application object rather than some
        // other context.
        assertSame(app, AppBootstrap.getInstance().getContext());
        assertTrue(FacebookSdk.isInitialized());
        assertEquals(app, FirebaseApp.getInstance().getApplicationContext());
        assertNotNull(app.getTracker());
        // Remote Config answers from R.xml.remote_config_defaults, set before the fetch
        assertEquals(1L, FirebaseRemoteConfig.getInstance().getLong("SearchLayout"));

        // The launcher intent is read from the manifest instead of naming the activity directly,
        // so a changed launcher entry fails here.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertNotNull(splash.getWindow().getDecorView().findViewById(android.R.id.content));
    }
}
