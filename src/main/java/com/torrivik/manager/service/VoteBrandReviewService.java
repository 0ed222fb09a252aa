/*
 * Casts a vote on a brand review in the background. onHandleIntent reads reviewId and a type
 * extra: 0 selects voteUp, 1 selects voteDown, and any other type sends nothing. Both helpers call
 * voteBrandReview with the action string voteReview, the stored reviewId and the matching 0 or 1.
 * When a successful reply carries a notification, it is rebroadcast locally as action_update_point
 * under the extra UserNotificationDao.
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

public class VoteBrandReviewService extends IntentService {
    /**
     * Stored before the helper runs, and the helpers read it from here rather than taking it as a
     * parameter.
     */
    private int reviewId;
    /**
     * Only chooses the helper; the value actually sent is the literal written in each helper,
     * which matches it.
     */
    private int voteType;

    public VoteBrandReviewService() {
        super("VoteBrandReviewService");
    }

    private void voteUp(){
        ApiClient.createDefault().getApiService()
                .voteBrandReview("voteReview", reviewId, 0)
                .enqueue(new Callback<NotificationResponse>() {
                    @Override
                    public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                        if (response.isSuccessful()){
                            AppLog.debug("VoteUpBrandSuccess",response.code()+"");
                            NotificationResponse res = response.body();
                            // Nothing is broadcast when the body is empty or has no notification;
                            // in that case only the status code is logged.
                            if(res != null){
                                if(res.getNotification() != null){
                                    Intent mIntent = new Intent("action_update_point");
                                    mIntent.putExtra("UserNotificationDao", res.getNotification());
                                    LocalBroadcastManager.getInstance(VoteBrandReviewService.this).sendBroadcast(mIntent);
                                }
                            }
                        } else {
                            AppLog.error("VoteUpBrandError",response.message()+"");
                        }
                    }

                    @Override
                    public void onFailure(Call<NotificationResponse> call, Throwable throwable) {
                        AppLog.error("VoteUpBrandFailure",throwable.getMessage()+"");
                    }
                });
    }

    private void voteDown(){
        ApiClient.createDefault().getApiService()
                .voteBrandReview("voteReview", reviewId, 1)
                .enqueue(new Callback<NotificationResponse>() {
                    @Override
                    public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {

                        if (response.isSuccessful()){
                            AppLog.debug("VoteDownBrandSuccess",response.code()+"");
                            NotificationResponse res = response.body();
                            if(res != null){
                                if(res.getNotification() != null){
                                    Intent mIntent = new Intent("action_update_point");
                                    mIntent.putExtra("UserNotificationDao", res.getNotification());
                                    LocalBroadcastManager.getInstance(VoteBrandReviewService.this).sendBroadcast(mIntent);
                                }
                            }
                        } else {
                            AppLog.error("VoteuDownBrandError",response.message()+"");
                        }
                    }

                    @Override
                    public void onFailure(Call<NotificationResponse> call, Throwable throwable) {
                        AppLog.error("VoteDownBrandFailure",throwable.getMessage()+"");
                    }
                });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Both extras default to 0 when absent, so an intent without a type is handled as an
        // up-vote.
        reviewId = intent.getIntExtra("reviewId",0);
        voteType = intent.getIntExtra("type",0);

        if(voteType == 0){
            voteUp();
        } else if(voteType == 1){
            voteDown();
        }
    }
}
