/*
 * Refreshes the signed-in member's details. Each start requests member info from the API
 * regardless of the intent's contents. On success it stores the result in the shared ObjectState
 * singleton, then sends a local "UPDATE_USER_INFORMATION" broadcast with UPDATE_STATUS 1.
 * Unsuccessful or failed calls are only logged and broadcast nothing, so listeners hear back only
 * on success.
 */
package com.torrivik.manager.service.useraction;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrivik.api.ApiClient;
import com.torrivik.manager.ObjectState;
import com.torrivik.model3.Member;
import com.torrivik.util.AppLog;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Custom class for UpdateUserInfoService that extends from {@link IntentService} to update user information on a background thread
 */
public class UpdateUserInfoService extends IntentService {
    /**
     * Custom class constructor that calls to super class IntentService to set the name
     */
    public UpdateUserInfoService() {
        super("UpdateUserInfoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The incoming intent is not read, so every start repeats the same request.
        ApiClient apiClient = ApiClient.createDefault();
        Call<Member> call = apiClient.getApiService().getMemberInfo();
        // The call runs asynchronously and its result arrives in the callbacks below.
        call.enqueue(new Callback<Member>() {
            @Override
            public void onResponse(Call<Member> call, Response<Member> response) {
                if(response.isSuccessful()){
                    AppLog.debug("UpdateUserInfo", "Call response OK: "+response.body().toString());
                    Member member = response.body();
                    // The member is stored before the broadcast, so receivers that read
                    // ObjectState on receipt see the new data.
                    ObjectState.getInstance().setItemDao(member);
                    Intent intent = new Intent("UPDATE_USER_INFORMATION");
                    // 1 is the only status this service sends.
                    intent.putExtra("UPDATE_STATUS", 1);
                    LocalBroadcastManager.getInstance(UpdateUserInfoService.this).sendBroadcast(intent);
                }else{
                    try {
                        // Reading the error body as a string can throw IOException, which is
                        // caught here.
                        AppLog.error("UpdateUserInfo", "Cookie Call ResponseNotSuccess : "+response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Member> call, Throwable throwable) {
                AppLog.error("UpdateUserInfo", "Call Fail: "+throwable.toString());
            }
        });
    }
}
