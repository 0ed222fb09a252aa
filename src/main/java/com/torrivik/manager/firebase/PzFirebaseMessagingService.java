/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open
 * SplashActivity. onMessageReceived reads the optional notification block and the data map, then
 * copies known data keys into a launch intent. It then takes one of two paths:
 * sendProductNotification builds a custom five-product layout through fillSmallProductViews and
 * fillLargeProductViews, and sendIntentNotification posts a plain title-and-body notification
 * through sendNotification. Both paths give each notification a random id and create a channel on
 * Android O and later before posting. Product images load asynchronously through Glide, which
 * updates the notification after it has been posted.
 */
package com.torrivik.manager.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.torrivik.R;
import com.torrivik.activity.SplashActivity;
import com.torrivik.model.Product;
import com.torrivik.util.AppLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.Random;

public class PzFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Plain-notification entry point; it always posts on the fixed channel id literal used by the
     * builders in this class.
     */
    private void sendIntentNotification(String title, String body, Intent intent) {
        AppLog.debug("RemoteMessage", " IntentNotification : " + title);
        sendNotification(title,body,intent,"priceza_channel_01");
    }

    private void sendNotification(String title, String body, Intent intent, String channelId) {
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK makes
        // SplashActivity start in a fresh task instead of on top of an existing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means that while a matching PendingIntent
        // exists, its extras are replaced with this intent's extras rather than a separate one
        // being created.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Priority 0 is the default priority; auto-cancel removes the notification once it is
        // tapped.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setPriority(0)
                        .setColor(androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.colorOrangePz))
                        .setSound(defaultSoundUri)
                        .setSmallIcon(R.drawable.icon_noti)
                        .setContentIntent(pendingIntent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // nextInt(10000) yields 0 to 9999, so ids fall between 5000 and 14999. A repeated id
        // replaces the earlier notification that has the same id.
        int notificationId = new Random().nextInt(10000) + 5000;
        AppLog.debug("NotificationMessage", "Send:" + title);

        // Channels exist only from Android O, where posting needs the channel to exist. Creating a
        // channel whose id already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.channel_name);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Dealfinder");
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Custom notification with small and large layouts, each showing five products. The receive
     * event is tracked before anything is built, so it is counted even if posting later fails.
     */
    private void sendProductNotification(String title, String dateSending, Product[] products, boolean isSilent) {

        AnalyticsTracker.getInstance().trackEvent(
                AnalyticsTracker.fiveProductNotificationReceive, new Bundle());

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        RemoteViews notificationSmallLayout = new RemoteViews(getPackageName(), R.layout.notification_small);
        RemoteViews notificationLargeLayout = new RemoteViews(getPackageName(), R.layout.notification_large);
        // The Notification object must exist before the views are filled, because each Glide
        // NotificationTarget needs it and its id to repost the notification once an image arrives.
        Notification customNotification = null;

        if (isSilent) {
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "priceza_channel_01")
                            .setSmallIcon(R.drawable.icon_noti)
                            .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                            .setCustomContentView(notificationSmallLayout)
                            .setCustomBigContentView(notificationLargeLayout)
                            .setSound(defaultSoundUri);
            // This call is the only difference between the two branches; the silent form shows the
            // notification without sound or vibration.
            notificationBuilder.setNotificationSilent();

            customNotification = notificationBuilder.build();
        } else {
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "priceza_channel_01")
                            .setSmallIcon(R.drawable.icon_noti)
                            .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                            .setCustomContentView(notificationSmallLayout)
                            .setCustomBigContentView(notificationLargeLayout)
                            .setSound(defaultSoundUri);

            customNotification = notificationBuilder.build();
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        int notificationId = new Random().nextInt(10000) + 5000;
        AppLog.debug("NotificationMessage", "Send:" + title);

        // The layouts are filled after build but before notify. RemoteViews is shared with the
        // built notification, so the text and click targets set here are included in the first
        // post.
        fillSmallProductViews(notificationSmallLayout,customNotification,notificationId,products,title,dateSending);
        fillLargeProductViews(notificationLargeLayout,customNotification,notificationId,products,title,dateSending);

        // Creates the channel named by the string resource only when it is missing, so repeated
        // messages do not recreate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            if (notificationManager.getNotificationChannel(channelId) == null) {
                String channelName = getString(R.string.channel_name);
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Dealfinder");
                notificationManager.createNotificationChannel(channel);
            }
        }
        // Posted with the random id that the image targets also hold. Each target reposts under
        // this id when its bitmap loads.
        notificationManager.notify(notificationId, customNotification);
    }

    /**
     * Fills the five slots of the large layout, giving each a title, price, previous price, image
     * and tap action. It reads products[0] to products[4], so the array needs at least five items,
     * which onMessageReceived checks before calling.
     */
    private void fillLargeProductViews(RemoteViews notificationLargeLayout, Notification notification, int notificationId, Product[] products, String title, String dateSending) {
        int[] image_fcm_arr = {R.id.image_fcm_1, R.id.image_fcm_2, R.id.image_fcm_3, R.id.image_fcm_4, R.id.image_fcm_5};
        int[] tv_price_fcm_arr = {R.id.tv_price_fcm_1, R.id.tv_price_fcm_2, R.id.tv_price_fcm_3, R.id.tv_price_fcm_4, R.id.tv_price_fcm_5};
        int[] tv_previous_price_arr = {R.id.tv_previous_price_fcm_1, R.id.tv_previous_price_fcm_2, R.id.tv_previous_price_fcm_3, R.id.tv_previous_price_fcm_4, R.id.tv_previous_price_fcm_5};

        notificationLargeLayout.setTextViewText(R.id.tv_title_fcm, title);

        NotificationTarget[] notificationTarget_arr = new NotificationTarget[5];
        Intent[] fiveFeedIntent_arr = new Intent[5];
        PendingIntent[] fiveFeedPendingIntent_arr = new PendingIntent[5];
        for (int i = 0; i < 5; i++) {
            notificationTarget_arr[i] = new NotificationTarget(
                    getBaseContext(),
                    image_fcm_arr[i],
                    notificationLargeLayout,
                    notification,
                    notificationId);
            // NumberFormat.getInstance uses the device locale. For example, a price of 12990 shows
            // as "12,990" in a locale that groups digits with commas.
            NumberFormat numberFormat = NumberFormat.getInstance();
            String priceStr = numberFormat.format(products[i].getPrice());
            notificationLargeLayout.setTextViewText(tv_price_fcm_arr[i], priceStr);

            String previousPriceStr = numberFormat.format(products[i].getPreviousPrice());
            notificationLargeLayout.setTextViewText(tv_previous_price_arr[i], previousPriceStr);

            // The load runs asynchronously, and the target updates the image view and reposts the
            // notification when the bitmap is ready.
            Glide.with(getBaseContext()).asBitmap().load(products[i].getImage()).into(notificationTarget_arr[i]);

            fiveFeedIntent_arr[i] = new Intent(getBaseContext(), SplashActivity.class);
            fiveFeedIntent_arr[i].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            int productId = products[i].getProductId();
            // The extras tell SplashActivity which product was tapped. five_product_position is
            // 1-based, so the first slot sends 1 and the last sends 5.
            fiveFeedIntent_arr[i].putExtra("personalize_notification", "five_product_list");
            fiveFeedIntent_arr[i].putExtra("ProductID", String.valueOf(productId));
            fiveFeedIntent_arr[i].putExtra("date_sending", dateSending);
            fiveFeedIntent_arr[i].putExtra("five_product_position", i + 1);
            // Request code i keeps the five slots' PendingIntents distinct. Without it,
            // FLAG_UPDATE_CURRENT would give every slot the last product's extras.
            fiveFeedPendingIntent_arr[i] = PendingIntent.getActivity(getBaseContext(), i, fiveFeedIntent_arr[i], PendingIntent.FLAG_UPDATE_CURRENT);
            notificationLargeLayout.setOnClickPendingIntent(image_fcm_arr[i], fiveFeedPendingIntent_arr[i]);
        }
    }

    /**
     * The small layout shows only images and tap targets, with no prices or title. Its extras and
     * request codes match the large layout's, so a tap on either layout opens the same product for
     * a given slot.
     */
    private void fillSmallProductViews(RemoteViews notificationSmallLayout, Notification notification, int notificationId, Product[] products, String title, String dateSending) {
        int[] image_fcm_arr = {R.id.image_fcm_1_s, R.id.image_fcm_2_s, R.id.image_fcm_3_s, R.id.image_fcm_4_s, R.id.image_fcm_5_s};
        NotificationTarget[] notificationTarget_arr = new NotificationTarget[5];
        Intent[] fiveFeedIntent_arr = new Intent[5];
        PendingIntent[] fiveFeedPendingIntent_arr = new PendingIntent[5];

        for (int i = 0; i < 5; i++) {
            notificationTarget_arr[i] = new NotificationTarget(getBaseContext(), image_fcm_arr[i], notificationSmallLayout, notification, notificationId);
            Glide.with(getBaseContext()).asBitmap().load(products[i].getImage()).into(notificationTarget_arr[i]);

            fiveFeedIntent_arr[i] = new Intent(getBaseContext(), SplashActivity.class);
            fiveFeedIntent_arr[i].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            int productId = products[i].getProductId();
            fiveFeedIntent_arr[i].putExtra("personalize_notification", "five_product_list");
            fiveFeedIntent_arr[i].putExtra("ProductID", String.valueOf(productId));
            fiveFeedIntent_arr[i].putExtra("five_product_position", i + 1);
            fiveFeedIntent_arr[i].putExtra("date_sending", dateSending);

            fiveFeedPendingIntent_arr[i] = PendingIntent.getActivity(getBaseContext(), i, fiveFeedIntent_arr[i], PendingIntent.FLAG_UPDATE_CURRENT);
            notificationSmallLayout.setOnClickPendingIntent(image_fcm_arr[i], fiveFeedPendingIntent_arr[i]);
        }
    }

    /**
     * A data payload is only rendered as a product notification when it has a title, a date and a
     * products array with at least five items. Otherwise the plain notification is used, with the
     * notification-block title and body, which stay "" when that block is absent.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLog.debug("onMessageReceived","Yeah");
        AppLog.debug("RemoteMessage", "onMessageReceived");
        if (remoteMessage.getNotification() != null) {
            AppLog.debug("RemoteMessage", remoteMessage.getNotification().getIcon() + " : Icon");
        }
        AppLog.debug("RemoteMessage", remoteMessage.getData() + " : data");
        AppLog.debug("NotificationMessage", "From: " + remoteMessage.getFrom());

        String title = "";
        String body = "";

        // Title and body come from the notification block. Either can be null when the block lacks
        // that field, and both keep "" when there is no block.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }

        // The launch intent for the plain path. Data keys are copied onto it below, but the
        // product path builds its own per-slot intents.
        Intent intent = new Intent(this, SplashActivity.class);


        if (remoteMessage.getData().size() > 0) {
            AppLog.debug("NotificationMessage", "Message data payload: " + remoteMessage.getData());

            String statKey = remoteMessage.getData().get("statKey");
            AppLog.debug("NotificationMessage", "StatKey:" + statKey);

            // Added even when the key is absent, in which case the extra is null.
            intent.putExtra("statKey", statKey);

            String urlStr = remoteMessage.getData().get("URL");
            String typeStr = remoteMessage.getData().get("Type");
            String productID = remoteMessage.getData().get("ProductID");
            String commentId = remoteMessage.getData().get("CommentID");
            String reviewId = remoteMessage.getData().get("ReviewID");
            String fcmTitle = remoteMessage.getData().get("title");
            String date = remoteMessage.getData().get("date");
            String fcmTypeNoti = remoteMessage.getData().get("type_noti");

            String fcmSilentVal = remoteMessage.getData().get("silent");
            // Silent only for the exact, case-sensitive string "yes". A missing value or "YES"
            // gives false.
            boolean fcmSilentBoo = (fcmSilentVal != null) && fcmSilentVal.equals("yes");
            String fcmProductsArrStr = remoteMessage.getData().get("products");

            AppLog.debug("DataCustomNoti", "Re : " + fcmTitle);
            AppLog.debug("DataCustomNoti", "Re : " + fcmProductsArrStr);
            Gson gson = new Gson();
            // Gson returns null for a null string, which sends the message to the plain path.
            // Malformed JSON throws out of this method before any notification is posted.
            Product[] fcmProducts = gson.fromJson(fcmProductsArrStr, Product[].class);

            // Each extra is added only when non-empty, so SplashActivity sees a missing key rather
            // than an empty string.
            if (!TextUtils.isEmpty(typeStr)) intent.putExtra("Type", typeStr);
            if (!TextUtils.isEmpty(productID)) intent.putExtra("ProductID", productID);
            if (!TextUtils.isEmpty(commentId)) intent.putExtra("CommentID", commentId);
            if (!TextUtils.isEmpty(reviewId)) intent.putExtra("ReviewID", reviewId);
            if (!TextUtils.isEmpty(urlStr)) {
                AppLog.debug("NotificationMessage_URL", "" + urlStr);
                // The URL becomes the intent data. This also makes the intent differ from others
                // for PendingIntent matching, which compares data but not extras.
                intent.setData(Uri.parse(urlStr));
            }

            // All four conditions must hold. A payload with a title and date but only four
            // products falls through to the plain notification.
            if (!TextUtils.isEmpty(fcmTitle) && fcmProducts != null && fcmProducts.length >= 5 && !TextUtils.isEmpty(date)) {
                sendProductNotification(fcmTitle, date, fcmProducts, fcmSilentBoo);
            } else {
                sendIntentNotification(title, body, intent);
            }
        } else {
            // A message with no data map always takes the plain path, with the notification-block
            // title and body.
            sendIntentNotification(title, body, intent);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Only records that a token arrived; the token value itself is not logged.
        AppLog.debug("RemoteMessage", "onNewToken");
    }
}
