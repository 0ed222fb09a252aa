/*
 * Drives PzFirebaseMessagingService under Robolectric with FCM data messages and inspects the one
 * notification it posts. A message with a Type and ReviewID gives a plain notification whose tap
 * intent targets SplashActivity. Starting SplashActivity with that intent is then checked to turn
 * the message into a review URL and to start the open-rate tracking service. A message with a
 * products array of five gives custom large and small views, each product with its own tap target,
 * while a shorter array falls back to the plain notification.
 */
package com.torrivik.manager.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.torrivik.R;
import com.torrivik.activity.SplashActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.ImageUriHolder;
import com.torrivik.manager.service.TrackOpenRateNotificationService;
import com.torrivik.testing.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PzFirebaseMessagingServiceTest {

    @BeforeClass
    public static void backend() {
        // Asks the shared test server for its port once for the class and ignores the value, so
        // the server is ready before any test makes the app call it.
        AppTestSupport.SERVER.port();
    }

    /** The service as FCM starts it, handed one data message. */
    private static Notification receive(RemoteMessage message) {
        // onMessageReceived runs on the test thread, so the notification is already posted when
        // the notification manager is read on the next line.
        Robolectric.buildService(PzFirebaseMessagingService.class).create().get().onMessageReceived(message);
        List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Every test expects exactly one posted notification, and the helper fails the test if it
        // finds none or several.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void plainMessageNotifiesAndItsTapOpensSplashOnTheReview() {
        Notification notification = receive(new RemoteMessage.Builder("app")
                .addData("statKey", "stat-7").addData("Type", "Review_Product_Like").addData("ReviewID", "5").build());
        assertEquals("priceza_channel_01", notification.getChannelId());
        // getSavedIntent reads the intent wrapped in the PendingIntent without firing it, so the
        // test can check its target and extras directly.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("stat-7", tap.getStringExtra("statKey"));

        // setup runs SplashActivity through create, start and resume with the tap intent. By then
        // it has turned Type "Review_Product_Like" and ReviewID "5" into the path
        // "review/product_like/5" under the server URL.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        assertEquals(ApiClient.createDefault().getServerUrl() + "review/product_like/5",
                ImageUriHolder.getInstance().getImageUri().toString());
        assertEquals(TrackOpenRateNotificationService.class.getName(),
                shadowOf(splash).getNextStartedService().getComponent().getClassName());
    }

    /** A products array of the given length, as the personalised push carries it. */
    private static String products(int count) {
        // Builds a JSON array by hand. Entry i gets productId 1000+i, price 1000*i and
        // previous_price 1500*i, with its image under the test server's URL. For example, i=3
        // gives 1003, 3000, 4500 and ".../img/product/3.jpg".
        StringBuilder products = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            // Every entry except the first is preceded by a comma, so the array stays valid JSON
            // for any count, including zero.
            products.append(i > 1 ? "," : "").append("{\"productId\":").append(1000 + i)
                    .append(",\"price\":").append(1000 * i).append(",\"previous_price\":").append(1500 * i)
                    .append(",\"image\":\"").append(AppTestSupport.SERVER.url()).append("img/product/").append(i).append(".jpg\"}");
        }
        return products.append("]").toString();
    }

    @Test
    public void fiveProductMessageShowsTheProductsAndEachTapOpensSplashWithIt() {
        Notification notification = receive(new RemoteMessage.Builder("app").addData("title", "Picked for you")
                .addData("date", "2024-05-01").addData("products", products(5)).build());

        Context app = RuntimeEnvironment.getApplication();
        // bigContentView is a RemoteViews, so it has to be inflated into real views before its
        // texts can be read.
        View large = notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Picked for you", ((TextView) large.findViewById(R.id.tv_title_fcm)).getText().toString());
        // The third product's price is 3*1000 = 3000, and the notification shows it with a
        // thousands separator.
        assertEquals("3,000", ((TextView) large.findViewById(R.id.tv_price_fcm_3)).getText().toString());
        assertNotNull(notification.contentView);

        // the third product's tap target
        PendingIntent third = PendingIntent.getActivity(app, 2, new Intent(app, SplashActivity.class), PendingIntent.FLAG_NO_CREATE);
        Intent tap = shadowOf(third).getSavedIntent();
        assertEquals("five_product_list", tap.getStringExtra("personalize_notification"));
        assertEquals("1003", tap.getStringExtra("ProductID"));
        // The position extra counts from one (3), while the request code above counts from zero
        // (2).
        assertEquals(3, tap.getIntExtra("five_product_position", 0));
        assertEquals("2024-05-01", tap.getStringExtra("date_sending"));
        // The tap intent must carry FLAG_ACTIVITY_CLEAR_TASK, so opening a product replaces any
        // task that is already running.
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void productMessageWithFewerThanFiveProductsShowsThePlainNotification() {
        Notification notification = receive(new RemoteMessage.Builder("app").addData("title", "Picked for you")
                .addData("date", "2024-05-01").addData("products", products(3)).build());
        // With three products there is no large view, and the contentIntent still leads to
        // SplashActivity as in a plain message.
        assertNull(notification.bigContentView);
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
