/*
 * Shows a vertical list of brand reviews, one ReviewItemView per BrandReviewResponse, filled in
 * from the Review inside each response. Each bind sets the review's fields and attaches three
 * click listeners. Reply opens a ReviewReplyFragment in containerId, and both the username and the
 * profile picture open the author's profile through Utils. The list is given through setReviews
 * without a notify call, so the caller must refresh it.
 */
package com.torrivik.adapter3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.search.ReviewReplyFragment;
import com.torrivik.merchant2.BrandReviewResponse;
import com.torrivik.merchant2.Review;
import com.torrivik.util.Utils;
import com.torrivik.view.ReviewItemView;
import com.torrivik.view.holder.TagViewHolder;

import java.util.ArrayList;

public class BrandReviewAdapter extends RecyclerView.Adapter<TagViewHolder> {
    /**
     * Holds the most recently created holder; each onCreateViewHolder call overwrites it.
     */
    private TagViewHolder currentHolder;
    private Activity activity;
    private FragmentManager fragmentManager;
    private int containerId;
    private ArrayList<BrandReviewResponse> reviews;

    public BrandReviewAdapter(Activity activity, FragmentManager fragmentManager, int containerId) {
        Utils.getInstance().logStep("AdapterBrandReviewConstructor");
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void onBindViewHolder(TagViewHolder tagViewHolder, final int i) {
        Utils.getInstance().logStep("AdapterBrandReviewOnBindViewHolder");
        // Binding assumes reviews is set; getItemCount returns 0 while it is null, so no bind
        // happens then.
        Review thisReview = reviews.get(i).getBrandReviewData();
        tagViewHolder.getTagView().setImageList(thisReview.getImageList());
        tagViewHolder.getTagView().loadProfileImage(thisReview.getPicture(), tagViewHolder.getTagView().getContext());
        tagViewHolder.getTagView().setUsername(thisReview.getUsername());
        tagViewHolder.getTagView().setRating(thisReview.getRate());
        tagViewHolder.getTagView().setDate(thisReview.getReviewDate());
        // Brand reviews show no title row.
        tagViewHolder.getTagView().setTitleVisibility(View.GONE);
        tagViewHolder.getTagView().setDetail(thisReview.getDetail());
        tagViewHolder.getTagView().setEditorChoice(thisReview.getEditorChoice());
        tagViewHolder.getTagView().setLike(thisReview.getPositive());
        tagViewHolder.getTagView().setDisLike(thisReview.getNegative());
        tagViewHolder.getTagView().setReply(thisReview.getTotalReply());
        tagViewHolder.getTagView().setHasPositive(thisReview.getHasPositive());
        tagViewHolder.getTagView().setHasNegative(thisReview.getHasNegative());

        tagViewHolder.getTagView().setBtnReplyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterBrandReviewReviewItemBtnReplyClick");
                // The review is fetched again at click time using the bound position, so the click
                // acts on whatever review sits at that index in the current list.
                Review thisReview = reviews.get(i).getBrandReviewData();
                Fragment fragment = ReviewReplyFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
                bundle.putParcelable(ReviewReplyFragment.BRAND_REVIEW_KEY, thisReview);
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // add rather than replace stacks the reply screen over the current content.
                // addToBackStack(null) lets Back remove it again.
                fragmentTransaction.add(containerId, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        tagViewHolder.getTagView().setUserNameOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterBrandReviewReviewItemUserNameClick");
                Review thisReview = reviews.get(i).getBrandReviewData();
                Utils.getInstance().goToUserProfile(thisReview.getUserId(), containerId, fragmentManager);
            }
        });

        // Both the username and the profile picture open the same user profile.
        tagViewHolder.getTagView().setUserProfileOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterBrandReviewReviewItemUserProfileClick");
                Review thisReview = reviews.get(i).getBrandReviewData();
                Utils.getInstance().goToUserProfile(thisReview.getUserId(), containerId, fragmentManager);
            }
        });
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Utils.getInstance().logStep("AdapterBrandReviewOnCreateViewHolder");
        // Rows are created with the activity, fragment manager and container id so the row view
        // itself can start fragment transactions.
        ReviewItemView view = new ReviewItemView(activity, fragmentManager, containerId);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        currentHolder = new TagViewHolder(view);
        return currentHolder;
    }

    public void setReviews(ArrayList<BrandReviewResponse> reviews) {
        this.reviews = reviews;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterBrandReviewGetItemCount");
        if (reviews == null) {
            return 0;
        } else {
            return reviews.size();
        }
    }
}
