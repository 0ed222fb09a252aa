/*
 * Adapts one ReviewReplyListResponse into a list of reply rows, one row per entry in its replies
 * list. Each row is a ReplyItemView wrapped in a ChipViewHolder. On bind, the row gets the whole
 * response plus its position, along with click handlers for the avatar, the user name and the flag
 * icon. The response is held by reference through setData and is read again on every bind and
 * click, so the caller must supply it before the list is shown and refresh the adapter when it
 * changes.
 */
package com.torrivik.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.reply.ReviewReplyListResponse;
import com.torrivik.util.Utils;
import com.torrivik.view.ReplyItemView;
import com.torrivik.view.holder.ChipViewHolder;

public class AdapterCommentRankingReply extends RecyclerView.Adapter<ChipViewHolder> {
    private Context context;
    private ReviewReplyListResponse data;
    /**
     * Set to the holder most recently made in onCreateViewHolder; onBindViewHolder works on its
     * own holder parameter, which shadows this field.
     */
    private ChipViewHolder holder;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private Activity activity;
    private int containerId;

    /**
     * Stores the navigation collaborators only; data stays null until setData, so the list reports
     * zero rows until then.
     */
    public AdapterCommentRankingReply(Context context, androidx.fragment.app.FragmentManager fragmentManager, int containerId, Activity activity){
        Utils.getInstance().logStep("AdapterCommentRankingReplyConstructor");
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(ChipViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterCommentRankingReplyOnBindViewHolder");
        // The view receives the whole response and picks its reply by position itself.
        holder.getChipView().bindComment(data, context, position);
        // The click handlers capture the position given at bind time, so they point at the right
        // reply only as long as the adapter rebinds rows after the data changes.
        holder.getChipView().setUserProfileOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterCommentRankingReplyReplyItemUserProfileClick");
                Utils.getInstance().goToUserProfile(data.getReplies().get(position).getUserId(), containerId, fragmentManager);
            }
        });

        // The avatar and the name both open the same user profile in containerId.
        holder.getChipView().setUserNameOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterCommentRankingReplyReplyItemUsernameClick");
                Utils.getInstance().goToUserProfile(data.getReplies().get(position).getUserId(), containerId, fragmentManager);
            }
        });

        // The flag icon's state is set from the reply first, so the guard in the click handler
        // below sees whether this reply is already flagged.
        holder.getChipView().setFlag(data.getReplies().get(position).getFlag());

        holder.getChipView().setFlagOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterCommentRankingReplyReplyItemFlagClick");
                // A selected flag icon counts as already flagged, and further clicks are ignored;
                // otherwise the dialog gets the icon view itself along with the reply id.
                if(!holder.getChipView().getIvFlag().isSelected()){
                    int reviewId =data.getReplies().get(position).getId();
                    Utils.getInstance().showSendFlagDialog(holder.getChipView().getIvFlag(), reviewId, 3, activity);
                }

            }
        });
    }

    @Override
    public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterCommentRankingReplyOnCreateViewHolder");
        // The row view is built in code, with no layout inflation, and gets the same fragment
        // manager, container and activity so it can navigate on its own.
        FrameLayout parentView = new ReplyItemView(parent.getContext(), fragmentManager, containerId, activity);
        parentView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder = new ChipViewHolder(parentView);
        return holder;
    }

    /**
     * Only swaps the reference and does not notify the adapter; the caller has to trigger a
     * refresh.
     */
    public void setData(ReviewReplyListResponse data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterCommentRankingReplyGetItemCount");
        // A null response and a null replies list both count as an empty list.
        if (data == null)
            return 0;
        if (data.getReplies() == null)
            return 0;
        return data.getReplies().size();
    }
}
