/*
 * Shows the available RedeemItem rewards as cards and, on a tap, opens RewardDetailFragment for
 * that reward by id. Binding fills the image, title, point cost and expiry from the item and bolds
 * the see-more text. The list comes from setRewards and is read by position at both bind and click
 * time. The detail fragment receives only the reward id and the container id, not the reward
 * object itself.
 */
package com.torrivik.reward.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.fragment2.RewardDetailFragment;
import com.torrivik.redeem.RedeemItem;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.RewardItemView;
import com.torrivik.view.holder.NoticeViewHolder;

import java.util.ArrayList;

public class RewardAdapter extends RecyclerView.Adapter<NoticeViewHolder> {
    private FragmentManager fragmentManager;
    private
    @IdRes
    int containerId;
    private ArrayList<RedeemItem> rewards;

    public RewardAdapter(Context context, FragmentManager fragmentManager, int containerId) {
        Utils.getInstance().logStep("AdapterRewardConstructor");
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void onBindViewHolder(@NonNull final NoticeViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterRewardOnBindViewHolder");
        // parseImagePair yields a pair, and only its first part becomes the card image.
        holder.getNoticeView().loadRewardImage(Utils.getInstance().parseImagePair(rewards.get(position).getPicture()).getFirst(), holder.getNoticeView().getContext());
        holder.getNoticeView().setRewardTitle(rewards.get(position).getTitle());
        holder.getNoticeView().setRewardUsagePoint(rewards.get(position).getPoint());
        // Expiry is given the whole item, so the view itself chooses what expiry text to show for
        // it.
        holder.getNoticeView().setRewardExpire(rewards.get(position));
        holder.getNoticeView().boldSeeMore();

        holder.getNoticeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterRewardRewardCardItemClick");
                // The reward is looked up when tapped, at the position captured when this card was
                // bound.
                AppLog.debug("ID", rewards.get(position).getId() + "");
                Fragment rewardDetailFragment = RewardDetailFragment.newInstance();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                // Only plain values are passed, under the literal keys rewardId and containerId,
                // and the detail fragment must read those exact keys.
                bundle.putInt("rewardId", rewards.get(position).getId());
                bundle.putInt("containerId", containerId);
                rewardDetailFragment.setArguments(bundle);
                // add leaves the reward list beneath the detail screen, and the back stack entry
                // lets Back return to it.
                fragmentTransaction.add(containerId, rewardDetailFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        Utils.getInstance().logStep("AdapterRewardOnCreateViewHolder");
        FrameLayout frameRewardLayout = new RewardItemView(viewGroup.getContext());

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameRewardLayout.setLayoutParams(layoutParams);
        return new NoticeViewHolder(frameRewardLayout);
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterRewardGetCount");
        // A null list shows as empty instead of throwing.
        return rewards == null ? 0 : rewards.size();
    }

    /**
     * Only replaces the reference; the caller must notify the adapter for new rewards to appear.
     */
    public void setRewards(ArrayList<RedeemItem> rewards) {
        this.rewards = rewards;
    }
}
