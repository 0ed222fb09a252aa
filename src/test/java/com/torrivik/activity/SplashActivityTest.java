/*
 * Checks where SplashActivity sends each kind of entry, and what it stores on the way. Each test
 * builds SplashActivity with an intent, waits until it starts the next activity, and checks the
 * target class. It also checks the stored data: the country and UTM preferences, the link kept in
 * ImageUriHolder, extras and started services, and a Firebase record written for a push tap. The
 * sign-in state comes from AppTestSupport.signInMember. One test holds back the Facebook SDK's
 * tasks so they run at a set point in the splash's lifecycle. Another test checks that a signed-in
 * link entry starts MainActivity only once.
 */
package com.torrivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torrivik.R;
import com.torrivik.manager.ImageUriHolder;
import com.torrivik.manager.service.TrackOpenRateNotificationService;
import com.torrivik.testing.AppTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The application context, set again before each test. It is used for preferences and string
     * resources.
     */
    private Context app;

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshLaunch() {
        AppTestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /** Launches SplashActivity with the intent and returns the activity it routes to. */
    private static Intent launch(Intent intent) {
        // setup() takes the splash through create, start and resume. The next activity may be
        // started only later, after asynchronous work, hence the wait.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // peek does not consume the intent, so the wait can poll it repeatedly.
        // getNextStartedActivity then takes it.
        AppTestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static Intent launcher() {
        // A home-screen launch, with no data URI and no extras.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private String country() {
        // Returns the country stored in the app's preferences, or "" when none is set.
        return prefs(app.getString(R.string.prefs_app)).getString(app.getString(R.string.country), "");
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // getNextStartedService consumes each intent as it reads it. The loop drains them until
        // null, so a second call returns only services started since the first.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            names.add(started.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void firstLaunchGoesToTheIntroAndDropsOldUtm() {
        // A UTM source is left over from before the launch. A plain launcher entry must clear the
        // whole PZ_UTM file.
        prefs("PZ_UTM").edit().putString("pz_utm_source", "old").apply();
        Intent next = launch(launcher());
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs("PZ_UTM").getAll().isEmpty());
    }

    @Test
    public void aDeferredLinkAnswerThatArrivesAsTheSplashResumesStillMovesOn() {
        // the SDK's tasks are held, then run on their own thread after onResume and before the splash counts as resumed
        List<Runnable> held = new ArrayList<>();
        // The real executor is kept so that it can be put back. Until then, every SDK task is only
        // added to held.
        Executor sdkExecutor = FacebookSdk.getExecutor();
        FacebookSdk.setExecutor(held::add);
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                // on the activity itself, ahead of the lifecycle's own callback that marks it resumed
                activity.registerActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityPostResumed(Activity activity) {
                // The real executor is restored first, so any tasks the held ones submit go to the
                // SDK's own executor.
                FacebookSdk.setExecutor(sdkExecutor);
                // The held tasks run on a separate thread. join makes them finish before this
                // callback returns, which is inside the resume.
                Thread sdkThread = new Thread(() -> held.forEach(Runnable::run));
                sdkThread.start();
                try {
                    sdkThread.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                // The list is cleared so that another post-resume call does not run the tasks
                // again.
                held.clear();
            }

            @Override public void onActivityCreated(Activity activity, Bundle state) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
        try {
            assertEquals(IntroActivity.class.getName(), launch(launcher()).getComponent().getClassName());
        } finally {
            // Runs even when the assertion fails, so later tests get the SDK's real executor back.
            FacebookSdk.setExecutor(sdkExecutor);
        }
    }

    @Test
    public void appLinkEntryGoesToOnboardingInThailandAndKeepsItsUtm() {
        // A link with three utm_ parameters. The parameters are expected to be copied one by one
        // into PZ_UTM.
        Uri link = Uri.parse("https://www.shop-compare.example/s/iphone?utm_source=facebook&utm_medium=cpc&utm_campaign=launch");
        Intent next = launch(new Intent(Intent.ACTION_VIEW, link));
        assertEquals(OnBoardSignUpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TH", country());
        // The stored link is compared with the whole URI, query included.
        assertEquals(link, ImageUriHolder.getInstance().getImageUri());
        SharedPreferences utm = prefs("PZ_UTM");
        assertEquals("facebook", utm.getString("pz_utm_source", ""));
        assertEquals("cpc", utm.getString("pz_utm_medium", ""));
        assertEquals("launch", utm.getString("pz_utm_campaign", ""));
    }

    @Test
    public void oldCountryMigratesOnceAndAnUnknownSessionGoesToTheIntro() {
        // The country is stored only in the old preferences file. After the launch it must appear
        // in the new file, and the old file must be empty.
        prefs(app.getString(R.string.old_pz_app)).edit().putString(app.getString(R.string.country), "ID").apply();
        Intent next = launch(launcher());
        assertEquals("ID", country());
        assertTrue(prefs(app.getString(R.string.old_pz_app)).getAll().isEmpty());
        // the country is known, so the session is asked for; the stand-in rejects it (403)
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInMemberGoesToMain() {
        AppTestSupport.signInMember();
        Intent next = launch(launcher());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The isLogin extra defaults to false when it is missing, so the assertion needs it set to
        // true.
        assertTrue(next.getBooleanExtra("isLogin", false));
    }

    @Test
    public void tapOnAFiveProductPushOpensTheShopAndIsCounted() {
        AppTestSupport.signInMember();
        // A push intent with the extras of a five-product notification. The position 2 is expected
        // to be passed on, and to name the "position2" entry in Firebase.
        Intent push = new Intent(app, SplashActivity.class)
                .putExtra("statKey", "push-42")
                .putExtra("personalize_notification", "five_product_list")
                .putExtra("ProductID", "101")
                .putExtra("date_sending", "2024-05-01")
                .putExtra("five_product_position", 2);
        Intent next = launch(push);
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("personalize_productId"));
        assertEquals(2, next.getIntExtra("five_product_position", 0));
        // A tap on a push must also start the open-rate tracking service.
        assertTrue(startedServices().contains(TrackOpenRateNotificationService.class.getName()));

        // The record's path uses today's date in the device's time zone, formatted as dd-MM-yyyy.
        // That date is taken after the launch, so both refer to the same day unless midnight falls
        // in between.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // A one-element array lets the listener write a result that the polling lambda can read.
        String[] stored = new String[1];
        FirebaseDatabase.getInstance().getReference().child("FiveProductNotification").child("Receive_2024-05-01")
                .child(today).child("1").child("position2").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        stored[0] = snapshot.getValue(String.class);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // The wait polls until Firebase calls onDataChange with a non-null value.
        AppTestSupport.waitFor(() -> stored[0] != null);
        assertEquals("101", stored[0]);
    }

    @Test
    public void linkEntryOfASignedInMemberOpensMainOnlyOnce() {
        AppTestSupport.signInMember();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop-compare.example/s/iphone"));
        // The activity is built here instead of through launch, so that it can still be checked
        // after the first started activity is consumed.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        AppTestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // past the splash delay, and long enough for a second session check to be answered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        long settled = System.currentTimeMillis() + 1500;
        // The wait ends either on a second started activity or after 1.5 s of real time. That
        // gives a second session check time to get its network answer.
        AppTestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || System.currentTimeMillis() > settled);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
