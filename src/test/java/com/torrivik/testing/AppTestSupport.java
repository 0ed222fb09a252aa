package com.torrivik.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.torrivik.R;
import com.torrivik.activity.IntroActivity;
import com.torrivik.api.ApiClient;

import backend.BackendServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the backend stand-in, started once per test JVM on a free loopback port, with
 * {@code torrivik.backend} pointing the app's client at it; and a wait that lets the main looper run, as a
 * device would, until the app's answer from the backend has arrived.
 */
public final class AppTestSupport {

    public static final BackendServer SERVER;

    static {
        try {
            SERVER = BackendServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("torrivik.backend", SERVER.url());
    }

    private AppTestSupport() {
    }

    /** The lock the stand-in answers under: while the test holds it, the app's requests wait, as on a slow network. */
    public static Object backendLock() throws ReflectiveOperationException {
        Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        return store.get(SERVER);
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Runs every IntentService that the app started since the last call, as the system would (other services, such
     * as the analytics SDK's, are left alone); returns their short class names (".manager.service.TrackerService"),
     * in the order they were started.
     */
    public static List<String> runStartedServices() {
        List<String> names = new ArrayList<>();
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<?> type;
            try {
                type = Class.forName(started.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (!IntentService.class.isAssignableFrom(type))
                continue;
            Robolectric.buildIntentService(type.asSubclass(IntentService.class), started).create().handleIntent().destroy();
            names.add(started.getComponent().getShortClassName());
        }
        return names;
    }

    /** Taps the buttons of the activity in turn, letting the main looper run after each, as a user goes from step to step. */
    public static <A extends Activity> A tapInTurn(A activity, int... buttons) {
        for (int button : buttons) {
            activity.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** {@link #signInMember(String, String)} as member@example.com, the stand-in's first member. */
    public static Intent signInMember() {
        return signInMember("member@example.com", "secret123");
    }

    /**
     * Signs in through the app's own e-mail login: IntroActivity, country TH chosen and confirmed, "sign in",
     * then LoginFragment's fields and button. The country pref and the session cookies (PZ_COOKIE) are then
     * written. Returns the intent LoginFragment started (MainActivity, isLogin): launching MainActivity with
     * it loads the member into ObjectState, as after a real login.
     */
    public static Intent signInMember(String email, String password) {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Spinner countries = intro.findViewById(R.id.spinnerSelectCountry);
        countries.setSelection(Arrays.asList(intro.getResources().getStringArray(R.array.country_abbreviation)).indexOf("TH"));
        shadowOf(Looper.getMainLooper()).idle();
        tapInTurn(intro, R.id.btnConfirmCountry, R.id.btnLogin);
        ((EditText) intro.findViewById(R.id.edtEmailLogin)).setText(email);
        ((EditText) intro.findViewById(R.id.edtPasswordLogin)).setText(password);
        intro.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        return shadowOf(intro).getNextStartedActivity();
    }

    /**
     * What a new app process starts with, for a class whose tests each start the app: Robolectric makes a new
     * Application for every test but keeps the app's static singletons, which would still hold the first
     * test's Application (its preferences, the cookies of the shared OkHttp client) and state. Drops them all
     * but AppBootstrap (set by this test's application), so each is made again on first use. Call it first
     * in a {@code @Before}.
     */
    public static void freshProcess() {
        try {
            for (String name : new String[] {"util.Utils", "api.ServiceStarter", "api.YouTubeClient", "api.GraphDbClient",
                    "manager.ItemListState", "manager.firebase.AnalyticsTracker", "manager.ImageUriHolder",
                    "manager.ToggleState", "manager.ObjectState", "manager.recycler.DaoRegistry", "manager.FlagState",
                    "manager.StringState", "data.UserInfoManager", "analytics.AnalyticsTracker"}) {
                Field instance = Class.forName("com.torrivik." + name).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Field httpClient = ApiClient.class.getDeclaredField("httpClient");
            httpClient.setAccessible(true);
            httpClient.set(null, null);
            Field clients = ApiClient.class.getDeclaredField("clients");
            clients.setAccessible(true);
            Arrays.fill((Object[]) clients.get(null), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
