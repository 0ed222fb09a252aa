/*
 * Renders a list of RedeemRecord entries as reward cards and opens a RedeemHistoryDetailFragment
 * for the entry that is tapped. Each bind fills the image, title, points, a redeem date line and
 * an optional code detail, and hides the expiry line of the shared RewardItemView. The list comes
 * from setRedeemHistories and is read directly by index during binding and clicks. Changes to that
 * list reach the screen only after the adapter is notified.
 */
package com.torrivik.reward.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.fragment2.RedeemHistoryDetailFragment;
import com.torrivik.redeem.RedeemRecord;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.RewardItemView;
import com.torrivik.view.holder.NoticeViewHolder;

import java.util.ArrayList;

public class RedeemHistoryAdapter
        extends RecyclerView.Adapter<NoticeViewHolder> {
    private FragmentManager fragmentManager;
    private
    @IdRes
    int containerId;
    private ArrayList<RedeemRecord> redeemHistories;
    /**
     * Used to look up the localized label placed before the redeem date.
     */
    private Context context;

    public RedeemHistoryAdapter(Context context, FragmentManager fragmentManager, int containerId) {
        Utils.getInstance().logStep("AdapterRedeemHistoryConstructor");
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void onBindViewHolder(@NonNull final NoticeViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterRedeemHistoryOnBindViewHolder");
        // parseImagePair yields a pair, and only its first part is loaded as the card image.
        holder.getNoticeView().loadRewardImage(
                Utils.getInstance().parseImagePair(redeemHistories.get(position).getPicture()).getFirst(),
                holder.getNoticeView().getContext());
        holder.getNoticeView().setRewardTitle(redeemHistories.get(position).getTitle());
        holder.getNoticeView().setRewardUsagePoint(redeemHistories.get(position).getPoint());

        long date = redeemHistories.get(position).getDate();
        // The label and the date are joined with one space; the pattern gives a two-digit day, a
        // short month name and a two-digit year.
        String parsedDate = context.getString(R.string.redeem_date) + " " + Utils.getInstance().formatDate(date, "dd MMM yy");
        holder.getNoticeView().setTextBottom(parsedDate);
        // Gravity and expiry visibility are set on every bind, so a recycled card does not carry
        // settings over from an earlier row.
        holder.getNoticeView().setGravityTextBottom(Gravity.LEFT);
        holder.getNoticeView().setTvRewardExpireVisibility(View.GONE);

        // Both branches set visibility because views are recycled: without the GONE branch, a row
        // whose code is null or empty could show the code view left visible by an earlier row.
        if (!TextUtils.isEmpty(redeemHistories.get(position).getCodeDetail())) {
            holder.getNoticeView().getTvRewardCodeDetail().setVisibility(View.VISIBLE);
            holder.getNoticeView().setRewardCodeDetail(redeemHistories.get(position).getCodeDetail());
        } else {
            holder.getNoticeView().getTvRewardCodeDetail().setVisibility(View.GONE);
        }

        holder.getNoticeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterRedeemHistoryRewardCardItemClick");
                AppLog.debug("ID", redeemHistories.get(position).getId() + "");
                Fragment redeemHistoryDetailFragment = RedeemHistoryDetailFragment.newInstance();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                // The whole record goes in as a Parcelable under a plain string key, and the
                // detail fragment has to read that same key to get it back.
                bundle.putParcelable("redeem_history_dao", redeemHistories.get(position));
                redeemHistoryDetailFragment.setArguments(bundle);
                // add keeps the history list underneath, and the back stack entry lets Back close
                // the detail and return to it.
                fragmentTransaction.add(containerId, redeemHistoryDetailFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        Utils.getInstance().logStep("AdapterRedeemHistoryOnCreateViewHolder");
        FrameLayout frameRewardLayout = new RewardItemView(viewGroup.getContext());

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameRewardLayout.setLayoutParams(layoutParams);
        return new NoticeViewHolder(frameRewardLayout);
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterRedeemHistoryGetCount");
        // A null list shows as empty rather than throwing.
        return redeemHistories == null ? 0 : redeemHistories.size();
    }

    public void setRedeemHistories(ArrayList<RedeemRecord> redeemHistories) {
        this.redeemHistories = redeemHistories;
    }
}
