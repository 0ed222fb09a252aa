/*
 * Sends one tracking event per received intent: onHandleIntent copies the intent's extras into
 * fields and posts them through the API client's trackEvent call. Retrofit runs the call
 * asynchronously, and its callbacks read the same fields and only log the outcome.
 */
package com.torrivik.manager.service.tracker;

import android.app.IntentService;
import android.content.Intent;

import com.torrivik.api.ApiClient;
import com.torrivik.util.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Custom class for TrackerService that extends {@link IntentService} to send a tracking event on a background thread
 */
public class TrackerService extends IntentService {

    /**
     * Neither eventType nor trackingSource is reassigned, so every event is sent as "click" with
     * source 3.
     */
    private String eventType = "click";
    private int merchantId;
    private int productId;
    private String ref;
    private String rValue = "";
    private int trackingSource = 3;

    /**
     * Custom class constructor that calls to super class IntentService to set the name
     */
    public TrackerService() {
        super("TrackerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent sends nothing.
        if (intent != null) {
            // Missing int extras read as 0.
            merchantId = intent.getIntExtra("merchantId", 0);
            productId = intent.getIntExtra("productId", 0);
            ref = intent.getStringExtra("ref");
            rValue = intent.getStringExtra("RValue");

            ApiClient apiClient = ApiClient.createDefault();
            // A ref of "home" is sent as "android-home". An absent ref becomes "android-null"
            // through string concatenation.
            Call<Void> call = apiClient.getApiService().trackEvent(merchantId, productId, eventType, "android-"+ref, rValue, trackingSource);
            // enqueue returns at once, so onHandleIntent can finish before any response arrives.
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        AppLog.debug("TrackerSuccess", response.code() + "");
                        AppLog.debug("TrackerSuccess", "android-"+ref+"");
                    }else {
                        AppLog.error("TrackerError", response.message());
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable throwable) {
                    // Prefixing "" gives a non-null log message even when getMessage() returns
                    // null.
                    AppLog.error("TrackFailure", "" + throwable.getMessage());
                }
            });
        }
    }
}
