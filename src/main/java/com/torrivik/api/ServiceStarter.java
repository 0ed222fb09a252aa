/*
 * Front for the app's background work. Each public method packs its arguments into an Intent for
 * one service class and starts it with the context from AppBootstrap, so callers need no Context
 * of their own. Review votes and the product user actions share the helpers vote and userAction,
 * which fix the extra keys and the meaning of the type and httpMethod numbers. saveVoteRank is the
 * one call that does the work itself: it posts through ApiClient and broadcasts the result
 * locally.
 */
package com.torrivik.api;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrivik.manager.AppBootstrap;
import com.torrivik.manager.service.GoMerchantGetPointService;
import com.torrivik.manager.service.SendTokenFireBaseService;
import com.torrivik.manager.service.TrackOpenRateNotificationService;
import com.torrivik.manager.service.VoteBrandReviewService;
import com.torrivik.manager.service.VoteMerchantReviewService;
import com.torrivik.manager.service.VoteProductReviewService;
import com.torrivik.manager.service.notification.CountUnreadNotificationActionService;
import com.torrivik.manager.service.notification.MarkAsReadNotificationActionService;
import com.torrivik.manager.service.tracker.TrackerService;
import com.torrivik.manager.service.useraction.PriceAlertUserActionService;
import com.torrivik.manager.service.useraction.SaveUserActionService;
import com.torrivik.manager.service.useraction.UpdateUserInfoService;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.util.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Starts the background services of the user's actions with the extras each one reads.
 */
public class ServiceStarter {
    private static ServiceStarter instance;
    private final Context context;

    private ServiceStarter() {
        // The context is taken once, on the first getInstance, so AppBootstrap must have its
        // context before then.
        context = AppBootstrap.getInstance().getContext();
    }

    public static ServiceStarter getInstance() {
        if (instance == null) {
            instance = new ServiceStarter();
        }
        return instance;
    }

    /**
     * Builds an explicit Intent naming the service class, so no intent filter is involved.
     */
    private Intent intentFor(Class<?> service) {
        return new Intent(context, service);
    }

    public void trackOpenRate(String statKey) {
        Intent intent = intentFor(TrackOpenRateNotificationService.class);
        // statKey is passed on unchanged for the open-rate tracker to read.
        intent.putExtra("statKey", statKey);
        context.startService(intent);
    }

    public void countUnreadNotifications() {
        context.startService(intentFor(CountUnreadNotificationActionService.class));
    }

    public void markNotificationAsRead(int notificationId) {
        Intent intent = intentFor(MarkAsReadNotificationActionService.class);
        intent.putExtra("notificationId", notificationId);
        context.startService(intent);
    }

    /**
     * type 0 is an up vote, 1 a down vote.
     */
    private void vote(Class<?> service, int reviewId, int type) {
        Intent intent = intentFor(service);
        intent.putExtra("reviewId", reviewId);
        intent.putExtra("type", type);
        context.startService(intent);
    }

    public void upvoteProductReview(int reviewId) {
        vote(VoteProductReviewService.class, reviewId, 0);
    }

    public void downvoteProductReview(int reviewId) {
        vote(VoteProductReviewService.class, reviewId, 1);
    }

    public void upvoteMerchantReview(int reviewId) {
        vote(VoteMerchantReviewService.class, reviewId, 0);
    }

    public void downvoteMerchantReview(int reviewId) {
        vote(VoteMerchantReviewService.class, reviewId, 1);
    }

    public void upvoteBrandReview(int reviewId) {
        vote(VoteBrandReviewService.class, reviewId, 0);
    }

    public void downvoteBrandReview(int reviewId) {
        vote(VoteBrandReviewService.class, reviewId, 1);
    }

    public void getMerchantPoints(int merchantId) {
        Intent intent = intentFor(GoMerchantGetPointService.class);
        intent.putExtra("merchantId", merchantId);
        context.startService(intent);
    }

    public void trackReferral(int merchantId, int productId, String ref, String rValue) {
        Intent intent = intentFor(TrackerService.class);
        intent.putExtra("merchantId", merchantId);
        intent.putExtra("productId", productId);
        intent.putExtra("ref", ref);
        // This key is written "RValue" with a capital R, unlike the other keys, and the service
        // must read it with that spelling.
        intent.putExtra("RValue", rValue);
        context.startService(intent);
    }

    public void sendTokenToFirebase(long userId, String deviceModel, String operator) {
        Intent intent = intentFor(SendTokenFireBaseService.class);
        // userId is put as a long, so the service must read it with getLongExtra.
        intent.putExtra("userId", userId);
        intent.putExtra("deviceModel", deviceModel);
        intent.putExtra("operator", operator);
        context.startService(intent);
    }

    /**
     * Reloads the member's info from the server into ObjectState.
     */
    public void updateUserInfo() {
        context.startService(intentFor(UpdateUserInfoService.class));
    }

    /**
     * Does the same as updateUserInfo.
     */
    public void refresh() {
        updateUserInfo();
    }

    /**
     * httpMethod 1 adds the action, 0 removes it.
     */
    private void userAction(Class<?> service, int productId, int httpMethod) {
        Intent intent = intentFor(service);
        intent.putExtra("productId", productId);
        intent.putExtra("httpMethod", httpMethod);
        context.startService(intent);
    }

    public void addPriceAlert(int productId) {
        userAction(PriceAlertUserActionService.class, productId, 1);
    }

    public void removePriceAlert(int productId) {
        userAction(PriceAlertUserActionService.class, productId, 0);
    }

    public void addSavedProduct(int productId) {
        userAction(SaveUserActionService.class, productId, 1);
    }

    public void removeSavedProduct(int productId) {
        userAction(SaveUserActionService.class, productId, 0);
    }

    /**
     * Sends a vote ("voteUp"/"voteDown") on a ranking entry of type "brand" or "product". There is
     * no service for it: the request is sent here, and a reply with a user notification is
     * broadcast as action_update_point like the review votes.
     */
    public void saveVoteRank(int rankId, final String action, final String type) {
        // Uses the shared default ApiClient, so these callbacks run on the main thread through its
        // callback executor.
        ApiClient.createDefault().getApiService()
                .updateProductRanking("saveVoteRank", action, type, rankId)
                .enqueue(new Callback<NotificationResponse>() {
                    @Override
                    public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                        if (response.isSuccessful()) {
                            AppLog.debug("VoteRankSuccess", action + ":" + type);
                            NotificationResponse res = response.body();
                            // A successful reply without a notification sends no broadcast, so
                            // listeners only hear about votes that carry one.
                            if (res != null && res.getNotification() != null) {
                                Intent intent = new Intent("action_update_point");
                                intent.putExtra("UserNotificationDao", res.getNotification());
                                // LocalBroadcastManager reaches only receivers registered in this
                                // process, such as the one listening for action_update_point.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        } else {
                            AppLog.error("VoteRankError", response.message() + "");
                        }
                    }

                    @Override
                    public void onFailure(Call<NotificationResponse> call, Throwable throwable) {
                        // Failures are only logged; the caller is not told the outcome either way.
                        AppLog.error("VoteRankFailure", throwable.getMessage() + "");
                    }
                });
    }
}
