package com.torrivik.manager.service.useraction;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrivik.api.ApiClient;
import com.torrivik.model2.StatusInfo;
import com.torrivik.model2.VoteResponse;
import com.torrivik.util.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Abstract Custom class for HotDealVoteService that extends {@link IntentService} to run on a background thread to send a call to UnVote Hot Deal, vote Hot Deal, vote Down Hot Deal
 */
public abstract class HotDealVoteService extends IntentService {
    /**
     * String for Broadcasting action
     */
    protected String broadcastAction;
    /**
     * integer field variable for voteType
     */
    private int voteType;
    /**
     * String voteAction for action type with defaults to voteUp
     */
    String voteAction = "voteUp";
    /**
     * integer field variable for dealId
     */
    private int dealId;

    /**
     * Custom class constructor that calls to super class IntentService to set the name and sets the broadcast action
     */
    public HotDealVoteService(String name, String broadcastAction) {
        // No action string is stored; the operation is chosen per intent from "vote_type".
        super(name);
        this.broadcastAction = broadcastAction;
    }

    /**
     * this method handles the remove vote operation
     *
     * @param dealId int value for deal id
     */
    public void unVoteHotDeal(int dealId) {
        ApiClient apiClient = ApiClient.createDefault();
        // The unvote result is only logged; no broadcast is sent on this path.
        Call<StatusInfo> call = apiClient.getApiService().voteDynamicDeal(dealId);
        call.enqueue(new Callback<StatusInfo>() {
            @Override
            public void onResponse(Call<StatusInfo> call, Response<StatusInfo> response) {
                if (response.isSuccessful()) {
                    StatusInfo unVoteResult = response.body();
                    AppLog.debug("UnVoteHotDealSuccess", response.code() + "");
                } else {
                    AppLog.error("UnVoteHotDealError", response.message() + "");
                }
            }

            @Override
            public void onFailure(Call<StatusInfo> call, Throwable throwable) {
                AppLog.error("UnVoteHotDealFailure", throwable.getMessage() + "");
            }
        });

    }

    /**
     * this method handles the add vote operation
     *
     * @param voteType int value, 1 votes down, anything else votes up
     * @param dealId   int value for deal id
     */
    public void voteHotDeal(int voteType, int dealId) {
        // Mutates the shared voteAction field, so the success log shows the most recent vote
        // direction.
        if (voteType == 1) {
            voteAction = "voteDown";
        } else {
            voteAction = "voteUp";
        }
        ApiClient apiClient = ApiClient.createDefault();
        // "saveVoteDeal" and 0 are sent unchanged with every vote; only the direction and the deal
        // id vary.
        Call<VoteResponse> call = apiClient.getApiService().postDynamicDeal("saveVoteDeal", voteAction, 0, dealId);
        call.enqueue(new Callback<VoteResponse>() {
            @Override
            public void onResponse(Call<VoteResponse> call, Response<VoteResponse> response) {
                if (response.isSuccessful()) {
                    VoteResponse voteResult = response.body();
                    // Broadcasts only when both the body and its notification data are non-null.
                    if (voteResult != null && voteResult.getUserNotificationDao() != null) {
                        Intent intent = new Intent(broadcastAction);
                        intent.putExtra("UserNotificationDao", voteResult.getUserNotificationDao());
                        LocalBroadcastManager.getInstance(HotDealVoteService.this).sendBroadcast(intent);
                    }
                    AppLog.debug("VoteHotDealSuccesss", response.message() + voteAction);

                } else {
                    AppLog.error("VoteHotDealError", response.message() + "");
                }
            }

            @Override
            public void onFailure(Call<VoteResponse> call, Throwable throwable) {
                AppLog.error("VoteHotDealFailure", throwable.getMessage() + "");
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing "vote_type" defaults to 0, which votes up. Values other than 0, 1 and 2 do
        // nothing.
        voteType = intent.getIntExtra("vote_type", 0);

        // A missing dealId is sent as 0. A null intent throws on the line above.
        dealId = intent.getIntExtra("dealId", 0);
        // conditional to run the specified vote action
        if (voteType == 0) {
            voteHotDeal(0, dealId);
        } else if (voteType == 1) {
            voteHotDeal(1, dealId);
        } else if (voteType == 2) {
            unVoteHotDeal(dealId);
        }
    }
}
