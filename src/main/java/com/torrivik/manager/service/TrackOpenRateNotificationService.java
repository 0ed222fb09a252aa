/*
 * Reports that a notification was opened by sending the intent's statKey to trackNotificationOpen,
 * and only logs the outcome.
 */
package com.torrivik.manager.service;

import android.app.IntentService;
import android.content.Intent;

import com.torrivik.api.ApiClient;
import com.torrivik.util.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackOpenRateNotificationService extends IntentService {
    /**
     * The callbacks read this after the request completes, so it holds the key of the latest
     * intent handled.
     */
    private String statKey;

    public TrackOpenRateNotificationService() {
        super("TrackOpenRateNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing statKey extra yields null, which is passed to the API call as is.
        statKey = intent.getStringExtra("statKey");

        ApiClient.createDefault()
                .getApiService()
                .trackNotificationOpen(statKey)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Success and error statuses are logged alike, as code:key, for example
                        // 404:k for an error on key k.
                        if (response.isSuccessful()) {
                            AppLog.debug("TrackOpenNotification",response.code() + ":" + statKey);
                        } else {
                            AppLog.debug("TrackOpenNotification",response.code() + ":" + statKey);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        AppLog.debug("TrackOpenNotification",throwable.getMessage() + "");
                    }
                });
    }
}
