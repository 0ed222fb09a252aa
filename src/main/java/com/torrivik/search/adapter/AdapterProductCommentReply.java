/*
 * Shows the replies of a ReplyPage in a RecyclerView, one ReplyItemView per reply with picture,
 * name, text and time. setData supplies the page, and getItemCount sizes the list from it.
 * onBindViewHolder fills each row and wires both the name and the picture to open the replier's
 * profile.
 */
package com.torrivik.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.brand.Reply;
import com.torrivik.brand.ReplyPage;
import com.torrivik.util.Utils;
import com.torrivik.view.ReplyItemView;
import com.torrivik.view.holder.ChipViewHolder;

public class AdapterProductCommentReply extends RecyclerView.Adapter<ChipViewHolder> {

    /**
     * Holds the holder created last; each onCreateViewHolder call overwrites it.
     */
    private ChipViewHolder viewHolder;
    private ReplyPage replyList;
    private FragmentManager fragmentManager;
    private int containerId;
    private Activity activity;

    public AdapterProductCommentReply(Context context, FragmentManager fragmentManager, int containerId, Activity activity) {
        Utils.getInstance().logStep("AdapterProductCommentReplyConstructor");
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.activity = activity;
    }

    @Override
    public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterProductCommentReplyOnCreateViewHolder");
        // Each row view gets the fragment manager, container and activity when it is created,
        // before any reply is bound to it.
        FrameLayout layout = new ReplyItemView(parent.getContext(), fragmentManager, containerId, activity);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        viewHolder = new ChipViewHolder(layout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ChipViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterProductCommentReplyOnBindViewHolder");
        // Needs setData with a non-null reply list; getItemCount returns 0 without one.
        Reply reply = replyList.getReplies().get(position);
        holder.getChipView().loadProfileImage(reply.getPictureUrl(), holder.getChipView().getContext());
        holder.getChipView().setUsername(reply.getUserName());
        holder.getChipView().setDetail(reply.getDetail());
        holder.getChipView().setTime(reply.getCreateDate());

        holder.getChipView().setUserProfileOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterProductCommentReplyReplyItemUserProfileClick");
                // The user id is read at click time by the position captured at bind, so both
                // listeners open the same profile.
                Utils.getInstance().goToUserProfile(replyList.getReplies().get(position).getUserId(),
                        containerId, fragmentManager);
            }
        });

        holder.getChipView().setUserNameOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterProductCommentReplyReplyItemUserNameClick");
                Utils.getInstance().goToUserProfile(replyList.getReplies().get(position).getUserId(),
                        containerId, fragmentManager);
            }
        });
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterProductCommentReplyGetItemCount");
        // 0 for a null page or null list, otherwise the reply count.
        return replyList == null ? 0 : replyList.getReplies() == null ? 0 : replyList.getReplies().size();
    }

    public void setData(ReplyPage replyList) {
        this.replyList = replyList;
    }
}
