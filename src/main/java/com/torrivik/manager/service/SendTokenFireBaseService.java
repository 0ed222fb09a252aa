/*
 * Registers this device for push notifications with the backend. onHandleIntent stores the user
 * id, device model and operator in fields, then asks Firebase Instance ID for the current token.
 * When that completes, the token goes to registerNotificationToken, and registerDevice runs
 * whatever the outcome of that call. registerDevice posts userId, the fixed platform string
 * "android", the token, the model and the operator to updateNotificationToken. Both server calls
 * are enqueued, so every step after the token request runs in callbacks after onHandleIntent has
 * returned, and the fields carry the state between those steps.
 */
package com.torrivik.manager.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.torrivik.api.ApiClient;
import com.torrivik.manager.firebase.FirebaseTokenService;
import com.torrivik.model.StatusResult;
import com.torrivik.util.AppLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendTokenFireBaseService extends IntentService {
    /**
     * Assigned only in the Firebase completion callback, and registerDevice is reached only after
     * that assignment.
     */
    private String token;
    private long userId;
    private String deviceModel;
    private String operator;

    public SendTokenFireBaseService() {
        super("SendTokenFireBaseService");
    }

    /**
     * Sends the current field values, so the registration carries whatever the most recent intent
     * and token lookup stored.
     */
    private void registerDevice() {
        ApiClient.createDefault().getApiService()
                .updateNotificationToken(userId,"android", token, deviceModel, operator )
                .enqueue(tokenCallback);
    }

    /**
     * Shared callback for registerDevice that only logs the status or the error and starts no
     * further request, which ends the chain.
     */
    Callback<StatusResult> tokenCallback = new Callback<StatusResult>() {
        @Override
        public void onResponse(Call<StatusResult> call, Response<StatusResult> response) {
            if (response.isSuccessful()) {

                StatusResult result = response.body();

                if (result != null) {

                    AppLog.debug("SenFcmToken",result.getStatus() + "");

                }

            } else {
                AppLog.error("SendFcmError",response.message() + "");
            }
        }

        @Override
        public void onFailure(Call<StatusResult> call, Throwable throwable) {

            AppLog.error("SendFcmFailure",throwable.getMessage() + "");

        }
    };

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.debug("StartServiceSendToken","Yeah");

        // With no intent, the fields fall back to 0 and empty strings. If the intent is present
        // but lacks an extra, deviceModel or operator is left null.
        if (intent != null) {
            userId = intent.getLongExtra("userId",0);
            deviceModel = intent.getStringExtra("deviceModel");
            operator = intent.getStringExtra("operator");
        }else {
            userId = 0;
            deviceModel = "";
            operator = "";
        }

        new FirebaseTokenService();
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(final Task<InstanceIdResult> task) {
                        // If the token lookup fails, no request reaches the server at all, not
                        // even registerDevice.
                        if (!task.isSuccessful()) {
                            Log.w("FirebaseInstanceId", "getInstanceId failed", task.getException());
                            return;
                        }

                        // A null result also ends the chain without any request.
                        if (task.getResult() != null) {
                            // Get new Instance ID token
                            token = task.getResult().getToken();

                            AppLog.debug("TokenKey",token+"");
                            AppLog.error("TokenKey",token+"");
                            AppLog.info("TokenKey",token+"");

                            // Remove the old token first, then register the device again
                            ApiClient.createDefault().getApiService()
                                    .registerNotificationToken(token)
                                    .enqueue(new Callback<StatusResult>() {
                                        @Override
                                        public void onResponse(Call<StatusResult> call, Response<StatusResult> response) {
                                            // registerDevice is called on success, on an error
                                            // status and on a network failure, so a failed first
                                            // call never prevents the device registration.
                                            if (response.isSuccessful()) {

                                                StatusResult result = response.body();

                                                if (result != null) {

                                                    AppLog.debug("DeleteFcmToken",result.getStatus() + "");
                                                }

                                                registerDevice();

                                            } else {
                                                registerDevice();
                                                AppLog.error("FcmTokenError",response.message() + "");
                                            }

                                        }

                                        @Override
                                        public void onFailure(Call<StatusResult> call, Throwable throwable) {

                                            registerDevice();

                                            AppLog.error("FcmTokenDeleteFailure",throwable.getMessage() + "");

                                        }
                                    });


                        }


                    }
                });
    }

}
