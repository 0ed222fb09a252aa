/*
 * Follows a signed-in member's FCM token from app start to the backend's tokens table. The
 * instance-id SDK is shadowed to answer with a fixed token, and the telephony service and Firebase
 * database are seeded so the service can describe the device. The test picks out the
 * SendTokenFireBaseService start meant for user 1, runs it by hand, then polls the backend until
 * the row appears and checks how it describes the device.
 */
package com.torrivik.manager.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonObject;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric only applies shadows to classes in instrumented packages, so the instance-id package
 * is listed for InstanceIdAnswer to take effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SendTokenFireBaseServiceTest.InstanceIdAnswer.class, instrumentedPackages = "com.google.firebase.iid")
public class SendTokenFireBaseServiceTest {

    /** Google's instance-id servers cannot be reached here: the SDK answers as they would, with this device's token. */
    @Implements(FirebaseInstanceId.class)
    public static class InstanceIdAnswer {
        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            // Tasks.forResult returns a task that has already succeeded, so the service gets the
            // token without any network round trip.
            return Tasks.forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return "device-id";
                }

                @Override
                public String getToken() {
                    return "fcm-token-of-this-device";
                }
            });
        }
    }

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Test
    public void signedInMembersTokenReachesTheBackend() {
        Context app = RuntimeEnvironment.getApplication();
        // Only the first SIM slot is given an operator name, which leaves the second slot empty.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("AIS");
        // A device row whose model equals Build.MODEL lets the service look up the manufacturer
        // and market name it sends. The key "d1" only names the row.
        Map<String, Object> device = new HashMap<>();
        device.put("model", Build.MODEL);
        device.put("manufacturer", "Google");
        device.put("market_name", "Pixel 8");
        FirebaseDatabase.getInstance().getReference().child("AndroidDevices").child("d1").setValue(device);

        TabScreens.start("TH", AppTestSupport.signInMember());
        Intent[] send = new Intent[1];
        AppTestSupport.waitFor(() -> {
            // Drains every queued service start and keeps the SendTokenFireBaseService start whose
            // userId extra is 1. Other starts are consumed and dropped, and waitFor repeats the
            // drain until a match appears.
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (SendTokenFireBaseService.class.getName().equals(started.getComponent().getClassName())
                        && started.getLongExtra("userId", 0) == 1) {
                    send[0] = started;
                }
            }
            return send[0] != null;
        });
        // handleIntent runs the IntentService's work on the test thread with the captured intent,
        // since nothing here starts services on its own.
        Robolectric.buildIntentService(SendTokenFireBaseService.class, send[0]).create().handleIntent();

        // The upload may finish after handleIntent returns, so the tokens table is polled for a
        // row with this token and user.
        AppTestSupport.waitFor(() -> AppTestSupport.SERVER.rows("tokens").stream()
                .anyMatch(t -> t.get("token").getAsString().equals("fcm-token-of-this-device") && t.get("userId").getAsInt() == 1));
        List<JsonObject> tokens = AppTestSupport.SERVER.rows("tokens");
        // The last row is taken as the newest one, the row this test just caused.
        JsonObject mine = tokens.get(tokens.size() - 1);
        assertEquals("android", mine.get("platform").getAsString());
        // The device model is the database row's manufacturer and market name joined by a space.
        assertEquals("Google Pixel 8", mine.get("deviceModel").getAsString());
        // the operators of both SIM slots, the empty second one included
        assertEquals("AIS,", mine.get("operator").getAsString());
    }
}
