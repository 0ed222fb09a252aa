package com.torrivik.manager.service.notification;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrivik.api.ApiClient;
import com.torrivik.product.StringResult;
import com.torrivik.product.UnreadCount;
import com.torrivik.util.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Abstract Custom class IntentService that calls the server to mark as read or get unread notification count
 *
 */
public abstract class NotificationActionService extends IntentService {

    /**
     * String for the action name
     */
    protected String action;
    /**
     * String for the broadcast action
     */
    protected String broadcastAction;

    /**
     * Custom class constructor
     *
     * @param name            String for the name of the action for this service
     * @param action          String for action
     * @param broadcastAction String for broadcast action to be used later
     */
    public NotificationActionService(String name, String action, String broadcastAction) {
        // The name passed to IntentService names its worker thread; action and broadcastAction
        // stay fixed for the life of each service instance.
        super(name);
        this.action = action;
        this.broadcastAction = broadcastAction;
    }

    /**
     * this method handles what to do for the operation of counting user notifications
     *
     * @param apiAction String for api action
     */
    private void fetchUnreadCount(String apiAction) {
        ApiClient apiClient = ApiClient.createDefault();
        // enqueue makes the request asynchronous, so onHandleIntent returns before this callback
        // runs.
        Call<UnreadCount> call = apiClient.getApiService().getUserMessages(apiAction);
        call.enqueue(new Callback<UnreadCount>() {
            @Override
            public void onResponse(Call<UnreadCount> call, Response<UnreadCount> response) {
                if (response.isSuccessful()) {
                    UnreadCount countUnread = response.body();
                    if (countUnread != null) {
                        AppLog.debug("countUnreadSuccess", countUnread.getCount() + "");
                    }
                    // The intent is built only for a successful response, so HTTP errors and
                    // network failures are only logged and never broadcast.
                    Intent intent = new Intent(broadcastAction);

                    // A successful response with an empty body broadcasts nothing.
                    if (countUnread != null) {
                        intent.putExtra("count_unread_notification_dao", countUnread);
                        LocalBroadcastManager.getInstance(NotificationActionService.this).sendBroadcast(intent);
                    }
                } else {
                    AppLog.error("countUnreadError", response.message() + "");
                }
            }

            @Override
            public void onFailure(Call<UnreadCount> call, Throwable throwable) {
                AppLog.error("countUnreadFail", throwable.getMessage() + "");
            }
        });
    }

    /**
     * this method handles what to do for the operation of marking user notification as read
     *
     * @param apiAction      String for api action
     * @param notificationId int notification id value
     */
    private void markAsRead(String apiAction, int notificationId) {
        ApiClient apiClient = ApiClient.createDefault();
        // The id is sent exactly as received; it may be 0 or -1 when the intent or its extra is
        // absent.
        Call<StringResult> call = apiClient.getApiService().getUserMessage(apiAction, notificationId);
        call.enqueue(new Callback<StringResult>() {
            @Override
            public void onResponse(Call<StringResult> call, Response<StringResult> response) {
                if (response.isSuccessful()) {
                    // Only the result string is logged; nothing is broadcast, even though a
                    // broadcastAction was supplied.
                    AppLog.debug("markAsReadSuccess", response.body().getResult() + "");
                } else {
                    AppLog.error("markAsReadError", response.message() + "");
                }
            }

            @Override
            public void onFailure(Call<StringResult> call, Throwable throwable) {
                AppLog.error("markAsReadFail", throwable.getMessage() + "");
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stays 0 for a null intent; a missing "notificationId" extra gives -1 instead.
        int notificationId = 0;
        if (intent != null) {
            notificationId = intent.getIntExtra("notificationId", -1);
        }

        // Dispatch is by exact string match on the constructor's action. Any other value makes the
        // service a no-op.
        if (action.equals("markAsRead")) {
            markAsRead(action, notificationId);
        }
        if (action.equals("getCountUnread")) {
            fetchUnreadCount(action);
        }

    }
}
