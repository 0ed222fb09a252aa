/*
 * Lists the replies of a CommentListResponse, one ReplyItemView per row wrapped in a
 * ChipViewHolder. Binding passes the whole response and the row index to the view. It also wires
 * the user name and the profile picture to open the replier's profile through
 * Utils.goToUserProfile, using this adapter's container and fragment manager. The response is set
 * through setReplyData, and getItemCount treats a missing response or reply list as zero rows.
 */
package com.torrivik.product.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.reply.CommentListResponse;
import com.torrivik.util.Utils;
import com.torrivik.view.ReplyItemView;
import com.torrivik.view.holder.ChipViewHolder;

public class ReplyAdapter
        extends RecyclerView.Adapter<ChipViewHolder> {
    private Context context;
    private Activity activity;
    private FragmentManager fragmentManager;
    private
    @IdRes
    int containerId;
    private CommentListResponse replyData;
    private ChipViewHolder lastViewHolder;

    public ReplyAdapter(Context context, FragmentManager fragmentManager, int containerId, Activity activity) {
        Utils.getInstance().logStep("AdapterReplyConstructor");
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull final ChipViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterReplyOnBindViewHolder");
        // The view picks its reply out of the response by position and uses the adapter's stored
        // context rather than its own.
        holder.getChipView().bindReply(replyData, context, position);
        holder.getChipView().setUserNameOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterReplyReplyItemUsernameClick");
                // The name and picture clicks both read the reply at the bound position when
                // tapped and send its user id to the same profile screen.
                Utils.getInstance().goToUserProfile(replyData.getReplies().get(position).getUserId(), containerId, fragmentManager);
            }
        });
        holder.getChipView().setUserProfileOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterReplyReplyItemUserProfileClick");
                Utils.getInstance().goToUserProfile(replyData.getReplies().get(position).getUserId(), containerId, fragmentManager);
            }
        });
    }

    @Override
    public ChipViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        Utils.getInstance().logStep("AdapterReplyOnCreateViewHolder");
        // The row view keeps the fragment manager, container and activity so it can navigate on
        // its own; its context comes from the parent list.
        FrameLayout frameProductLayout = new ReplyItemView(viewGroup.getContext(), fragmentManager, containerId, activity);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameProductLayout.setLayoutParams(layoutParams);
        lastViewHolder = new ChipViewHolder(frameProductLayout);
        return lastViewHolder;

    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterReplyGetCount");
        // A null response or a null reply list shows an empty list instead of throwing.
        if (replyData == null) {
            return 0;
        } else if (replyData.getReplies() == null) {
            return 0;
        } else {
            return replyData.getReplies().size();
        }
    }

    /**
     * Replaces the reference only; notifying the adapter is left to the caller.
     */
    public void setReplyData(CommentListResponse replyData) {
        this.replyData = replyData;
    }
}
