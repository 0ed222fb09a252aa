package com.torrivik.manager.service.useraction;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrivik.api.ApiClient;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.util.AppLog;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Abstract Custom class for UserActionService that extends {@link IntentService} to run on a background thread to send a call to add or remove an action for a product
 */
public abstract class UserActionService extends IntentService {
    /**
     * String for action
     */
    protected String action;
    /**
     * String for broadcast action
     */
    protected String broadcastAction;
    /**
     * Object field variable for NotificationResponse
     */
    private NotificationResponse userActionResult;

    /**
     * Custom class constructor that calls to super class IntentService to set the name and set the class action and broadcast action
     *
     * @param name            string to set the name
     * @param action          string to set the action
     * @param broadcastAction string to set the broadcast action
     */
    public UserActionService(String name, String action, String broadcastAction) {
        super(name);
        this.action = action;
        this.broadcastAction = broadcastAction;
    }

    /**
     * this method sets up the API call to add an action for a product
     *
     * @param action    String for action name
     * @param productId int value for product id
     */
    private void addAction(String action, int productId) {
        ApiClient apiClient = ApiClient.createDefault();
        Call<NotificationResponse> call = apiClient.getApiService().postUserAction(action, productId);
        call.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                if (response.isSuccessful()) {
                    // The body is stored in a field shared by every callback of this instance, so
                    // later responses overwrite earlier ones.
                    userActionResult = response.body();

                    Intent intent = new Intent(broadcastAction);
                    intent.putExtra("UserNotificationDao", userActionResult.getNotification());
                    LocalBroadcastManager.getInstance(UserActionService.this).sendBroadcast(intent);
                    // A successful response with a null body throws here when its message or
                    // notification data is read.
                    AppLog.debug("Action", "yeah" + userActionResult.getMessage());

                } else {

                    try {
                        // Reading errorBody() may throw IOException; that case is only printed and
                        // no broadcast is sent.
                        AppLog.error("UserActionConnector - \"" + action + "\"", "Call Not Success: " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable throwable) {
                AppLog.error("UserActionConnector - \"" + action + "\"", "Call Fail: " + throwable.toString());
            }
        });
    }

    /**
     * this method sets up the API call to remove an action for a product
     *
     * @param action    String for action name
     * @param productId int value for product id
     */
    private void removeAction(String action, int productId) {
        ApiClient apiClient = ApiClient.createDefault();
        // Same request shape as addAction but sent to the remove endpoint. Broadcasting uses the
        // same action and extra key.
        Call<NotificationResponse> call = apiClient.getApiService().sendUserAction(action, productId);
        call.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                if (response.isSuccessful()) {
                    userActionResult = response.body();

                    AppLog.debug("UnAction", "yeah" + userActionResult.getMessage());
                    Intent intent = new Intent(broadcastAction);
                    // The "UserNotificationDao" extra is added before sending, so receivers get
                    // the notification data.
                    intent.putExtra("UserNotificationDao", userActionResult.getNotification());
                    LocalBroadcastManager.getInstance(UserActionService.this).sendBroadcast(intent);
                } else {

                    try {
                        AppLog.error("UserActionConnector - \"" + action + "\"", "Call Not Success: " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable throwable) {
                AppLog.error("UserActionConnector - \"" + action + "\"", "Call Fail: " + throwable.toString());
            }
        });
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // -1 marks a missing extra, so a real productId of -1 is also ignored. A null intent
        // throws here.
        int productId = intent.getIntExtra("productId", -1);
        // httpMethod 1 adds the action, 0 removes it, and any other value is ignored.
        int httpMethod = intent.getIntExtra("httpMethod", -1);
        // both extras must be present
        if (productId != -1 && httpMethod != -1) {
            // 1 adds the action
            if (httpMethod == 1) {
                addAction(action, productId);
            }
            // 0 removes the action
            else if (httpMethod == 0) {
                removeAction(action, productId);
            }
        }
    }
}
