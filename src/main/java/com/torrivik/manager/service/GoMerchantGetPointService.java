/*
 * Awards member points for a merchant in the background by sending each intent's merchantId to the
 * API's addMemberPoints call. When the server replies with a notification, the service
 * rebroadcasts it locally as action_update_point, with the notification under the extra key
 * UserNotificationDao. The request is enqueued, so onHandleIntent returns before the reply
 * arrives, and the broadcast happens later in the callback.
 */
package com.torrivik.manager.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrivik.api.ApiClient;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.util.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoMerchantGetPointService extends IntentService {
    /**
     * Set by each intent before the request is built, and 0 when the intent or its extra is
     * absent.
     */
    private int merchantId;

    public GoMerchantGetPointService() {
        super("GoMerchantGetPointService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            merchantId = intent.getIntExtra("merchantId",0);
        }else {
            merchantId = 0;
        }

        AppLog.debug("MerchantId","merchantId:"+merchantId);

        // Both string arguments are the same literal. The result is only logged or broadcast and
        // never handed back to whoever started the service.
        ApiClient.createDefault().getApiService()
                .addMemberPoints("click2M", "click2M", merchantId)
                .enqueue(new Callback<NotificationResponse>() {
                    @Override
                    public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                        if (response.isSuccessful()) {

                            AppLog.debug("GoMerChantPointSuccess",response.code()+"");

                            NotificationResponse res = response.body();
                            // A successful reply with an empty body or no notification sends
                            // nothing, so listeners hear only about point changes that the reply
                            // carried.
                            if (res != null && res.getNotification() != null) {
                                Intent mIntent = new Intent("action_update_point");
                                mIntent.putExtra("UserNotificationDao", res.getNotification());
                                LocalBroadcastManager.getInstance(GoMerchantGetPointService.this).sendBroadcast(mIntent);
                            }

                        } else {

                            AppLog.error("GoMerChantPointError",response.message()+"");

                        }

                    }

                    @Override
                    public void onFailure(Call<NotificationResponse> call, Throwable throwable) {

                        AppLog.error("GoMerChantPointFailure",throwable.getMessage()+"");

                    }
                });
    }


}
