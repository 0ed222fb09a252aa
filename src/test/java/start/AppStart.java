/*
 * Walks the app's launch chain in Robolectric one activity at a time, for at most ten screens.
 * start() builds each activity from the intent the previous one started. settle() runs the main
 * looper and the started services until a new intent shows up or time runs out. shoot() then
 * renders the window and any showing dialog to PNG files, and collectTexts() gathers their visible
 * texts into the matching .txt file. Everything shares the one main looper and ShadowDialog's
 * latest dialog, so capturing has to happen after settle() and before the next activity is built.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrivik.activity.SplashActivity;
import com.torrivik.testing.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Properties;

/**
 * Starts the app as a host would: the backend stand-in, the application, SplashActivity from the launcher,
 * then every activity that the one before starts, with the main looper running as on a device. Each screen
 * reached is written to {@code <build dir>/start/} as a PNG and the texts it shows. {@code -Dmember=true}
 * first signs in member@example.com through the app's own login (IntroActivity, LoginFragment), so the launch
 * is a returning member's. Run: {@code mvn -B test -Dtest=AppStart [-Dmember=true]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("[start] backend stand-in at " + AppTestSupport.SERVER.url());
        Properties config = new Properties();
        // Robolectric's build integration writes this properties file, and its
        // android_resource_apk entry is the path of the packaged resources.
        config.load(AppStart.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        // the build folder (target/ unless -Dbuild.dir), found from the resources Robolectric reads
        File out = new File(new File(config.getProperty("android_resource_apk")).getParentFile().getParentFile(), "start");
        // Files from an earlier run are deleted so the folder holds only this run's screens.
        out.mkdirs();
        for (File old : out.listFiles()) {
            old.delete();
        }
        // Boolean.getBoolean is true only when the system property "member" equals "true",
        // ignoring case; a missing property gives a guest launch.
        if (Boolean.getBoolean("member")) {
            AppTestSupport.signInMember();
            System.out.println("[start] signed in member@example.com");
        }
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.torrivik", SplashActivity.class.getName());
        // The chain ends when a screen starts nothing within settle()'s time, or after the tenth
        // screen even if that one started another.
        for (int screen = 1; next != null && screen <= 10; screen++) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and making it visible, as a
            // launch on a device does.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            Activity activity = controller.get();
            // Settling comes before capturing so the picture and texts include what the looper and
            // the backend's answers produced.
            next = settle(activity);
            // For example, the third screen reached in MainActivity is named "03-MainActivity".
            String name = String.format("%02d-%s", screen, type.getSimpleName());
            shoot(activity.getWindow().getDecorView(), new File(out, name + ".png"));
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog that was shown and then dismissed is still returned by getLatestDialog, so
            // isShowing() keeps it out.
            if (dialog != null && dialog.isShowing()) {
                // a popup over the screen (e.g. MainActivity's full-screen popup)
                shoot(dialog.getWindow().getDecorView(), new File(out, name + "-popup.png"));
                texts.append("-- popup --\n");
                collectTexts(dialog.getWindow().getDecorView(), texts);
            }
            Files.write(new File(out, name + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
            System.out.println("[start] " + name + (next == null ? "" : " -> " + next.getComponent().getShortClassName()));
            if (next != null) {
                // the next activity covers this one, as on a device; one that finished goes
                controller.pause().stop();
                // An activity that did not finish stays stopped, as it would on a back stack.
                if (activity.isFinishing()) {
                    controller.destroy();
                }
            }
        }
        System.out.println("[start] screens in " + out);
    }

    /**
     * Lets the main looper run (the backend answering meanwhile) and the IntentServices that the app starts run at
     * once, as a device's system does, until the activity starts another, or 5 s pass.
     */
    private static Intent settle(Activity activity) throws InterruptedException {
        // Each of the 50 steps advances the looper clock by 100 ms, giving 5 s of looper time. The
        // 20 ms real sleep per step lets the backend's threads answer between steps. peek leaves
        // the intent queued.
        for (int step = 0; step < 50 && shadowOf(activity).peekNextStartedActivity() == null; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AppTestSupport.runStartedServices();
            Thread.sleep(20);
        }
        // Returns null when nothing was started within the 50 steps, which ends the loop in
        // start().
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void shoot(View root, File file) throws IOException {
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
        // gives a 1×1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown() is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // getGlobalVisibleRect is false for a view clipped away entirely, such as a list row
        // scrolled out of its parent, so only on-screen texts are kept. Texts are appended
        // depth-first in child order, one line each.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
