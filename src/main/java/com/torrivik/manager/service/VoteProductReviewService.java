/*
 * Casts a vote on a product review in the background. The type extra picks the helper: 0 runs
 * voteUp, 1 runs voteDown, and any other value sends nothing. Both helpers enqueue
 * voteProductReview with the action string voteReview, the reviewId stored in the field and the
 * matching vote value. On a successful reply they log the server's message, and if a notification
 * is present they rebroadcast it locally as action_update_point under the extra
 * UserNotificationDao.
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

public class VoteProductReviewService extends IntentService {
    /**
     * Filled from the intent before either helper runs, because the helpers take no parameters and
     * read it from here.
     */
    private int reviewId;
    /**
     * Chooses between the helpers; the value sent to the server is the literal inside each helper.
     */
    private int voteType;

    public VoteProductReviewService() {
        super("VoteProductReviewService");
    }

    private void voteUp(){
        ApiClient.createDefault().getApiService()
                .voteProductReview("voteReview", reviewId, 0)
                .enqueue(new Callback<NotificationResponse>() {
                    @Override
                    public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                        if (response.isSuccessful()){
                            AppLog.debug("VoteUpProductSuccess",response.code()+"");
                            NotificationResponse res = response.body();
                            if(res != null){
                                // The reply's message is logged before the notification check, so
                                // it appears even when nothing is broadcast.
                                AppLog.debug("VoteUpProductSuccess",res.getMessage()+"");
                                if(res.getNotification() != null){
                                    Intent mIntent = new Intent("action_update_point");
                                    mIntent.putExtra("UserNotificationDao", res.getNotification());
                                    LocalBroadcastManager.getInstance(VoteProductReviewService.this).sendBroadcast(mIntent);
                                }
                            }
                        } else {
                            AppLog.error("VoteUpProductError",response.message()+"");
                        }
                    }

                    @Override
                    public void onFailure(Call<NotificationResponse> call, Throwable throwable) {
                        AppLog.error("VoteUpProductFailure",throwable.getMessage()+"");
                    }
                });
    }

    private void voteDown(){
        ApiClient.createDefault().getApiService()
                .voteProductReview("voteReview", reviewId, 1)
                .enqueue(new Callback<NotificationResponse>() {
                    @Override
                    public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {

                        if (response.isSuccessful()){
                            AppLog.debug("VoteDownProductSuccess",response.code()+"");
                            NotificationResponse res = response.body();
                            if(res != null){
                                // As in voteUp, the message is logged whether or not a
                                // notification follows.
                                AppLog.debug("VoteDownProductSuccess",res.getMessage()+"");
                                if(res.getNotification() != null){
                                    Intent mIntent = new Intent("action_update_point");
                                    mIntent.putExtra("UserNotificationDao", res.getNotification());
                                    LocalBroadcastManager.getInstance(VoteProductReviewService.this).sendBroadcast(mIntent);
                                }
                            }
                        } else {
                            AppLog.error("VoteDownProductError",response.message()+"");
                        }
                    }

                    @Override
                    public void onFailure(Call<NotificationResponse> call, Throwable throwable) {
                        AppLog.error("VoteDownProductFailure",throwable.getMessage()+"");
                    }
                });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Absent extras default to 0, so an intent with no type is sent as an up-vote on review 0
        // if reviewId is also missing.
        reviewId = intent.getIntExtra("reviewId",0);
        voteType = intent.getIntExtra("type",0);

        // Only the values 0 and 1 trigger a request; any other type is ignored without logging.
        if(voteType == 0){
            voteUp();
        } else if(voteType == 1){
            voteDown();
        }
    }
}
