/*
 * Lists a merchant's reviews as ReviewItemView cards and wires up each card's actions. setReviews
 * supplies the MerchantReviewHistory, and getItemCount treats a missing history or a missing
 * review list as empty. Binding fills the card from the review at its position and attaches
 * handlers. Reply opens ReviewReplyFragment, the avatar and the name both open the reviewer's
 * profile through Utils, and the vote buttons receive the review object so the card handles them
 * itself. All navigation goes through the one FragmentManager and container id given at
 * construction.
 */
package com.torrivik.merchant;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.search.ReviewReplyFragment;
import com.torrivik.merchant2.MerchantReview;
import com.torrivik.merchant2.MerchantReviewHistory;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ReviewItemView;
import com.torrivik.view.holder.TagViewHolder;

public class MerchantReviewAdapter extends RecyclerView.Adapter<TagViewHolder>{
    
    private Context context;
    private TagViewHolder holder;
    private MerchantReviewHistory reviews;
    private FragmentManager fragmentManager;
    private int containerId;

    /**
     * Every click handler reuses fragmentManager and containerId, so all screens opened from this
     * list land in that one container.
     */
    public MerchantReviewAdapter(Context context, FragmentManager fragmentManager, int containerId) {
        Utils.getInstance().logStep("AdapterMerchantReviewConstructor");
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId; 
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterMerchantReviewOnBindViewHolder");
        // With no history set, binding is skipped entirely. getItemCount is zero in that case, so
        // this check only matters if a bind still arrives.
        if (reviews != null){
            holder.getTagView().bindMerchantReviewAt(reviews, context, position);
            // Images are set apart from the text bind, taken from the same review entry.
            holder.getTagView().setImageList(reviews.getMerchantReviewDaos().get(position).getImageList());

            holder.getTagView().setBtnReplyOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterMerchantReviewReviewItemBtnReplyClick");
                    // The review is read at click time from the current history, using the
                    // position captured when the row was bound.
                    MerchantReview merchantReviewDao = reviews.getMerchantReviewDaos().get(position);

                    AppLog.debug("ReplyId", "" + merchantReviewDao.getId());
                    Fragment reviewReplyFragment = ReviewReplyFragment.newInstance();
                    Bundle bundleReviewReplyFragment = new Bundle();

                    // The reply screen receives the whole review as a parcelable plus the
                    // container id, so it can push its own screens into the same container.
                    bundleReviewReplyFragment.putParcelable(ReviewReplyFragment.HISTORY_MERCHANT_REVIEW_KEY, merchantReviewDao);
                    bundleReviewReplyFragment.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
                    
                    reviewReplyFragment.setArguments(bundleReviewReplyFragment);

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(containerId, reviewReplyFragment);
                    // The fragment is added on top and put on the back stack, so back returns to
                    // the review list.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });


            // Voting is delegated to the card, which receives the review entry itself rather than
            // a listener.
            holder.getTagView().setVoteUpMerchantClick(reviews.getMerchantReviewDaos().get(position));
            holder.getTagView().setVoteDownMerchantClick(reviews.getMerchantReviewDaos().get(position));

            // Avatar and name taps run identical navigation to the reviewer's profile by user id,
            // because the card exposes two separate click targets.
            holder.getTagView().setUserProfileOnClickListener(new View.OnClickListener() {
            
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterMerchantReviewReviewItemUserProfileClick");
                    Utils.getInstance().goToUserProfile(reviews.getMerchantReviewDaos().get(position).getUserId(),
                            containerId, fragmentManager);
                }
            });
            holder.getTagView().setUserNameOnClickListener(new View.OnClickListener() {
            
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterMerchantReviewReviewItemUsernameClick");
                    Utils.getInstance().goToUserProfile(reviews.getMerchantReviewDaos().get(position).getUserId(),
                            containerId, fragmentManager);
                }
            });
        }      
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterMerchantReviewOnCreateViewHolder");
        FrameLayout card = new ReviewItemView(parent.getContext());
        // Cards fill the list's width and size their height to their content.
        card.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
        RecyclerView.LayoutParams.WRAP_CONTENT));
        holder = new TagViewHolder(card);
        return holder;
    }

    /**
     * Only stores the reference, so the caller must notify the adapter for new reviews to appear.
     */
    public void setReviews(MerchantReviewHistory reviews){
        this.reviews = reviews;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterMerchantReviewGetCount");
        if(reviews == null){
            return 0;
        }

        if(reviews.getMerchantReviewDaos() == null){
            return 0;
        }

        return reviews.getMerchantReviewDaos().size();
    }


}
