/*
 * Shows brand reviews from a search result, one ReviewItemView per Review in
 * BrandReviewList.getBrandReviews(). Each bind copies the review's fields onto the view and
 * attaches listeners. Reply opens a ReviewReplyFragment in containerId on the back stack, and both
 * the profile picture and the username open the author's profile through Utils. The result is set
 * through setSearchResult without a notify call, so the caller must refresh the list.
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
import com.torrivik.brand.BrandReviewList;
import com.torrivik.merchant2.Review;
import com.torrivik.util.Utils;
import com.torrivik.view.ReviewItemView;
import com.torrivik.view.holder.TagViewHolder;

public class BrandReviewSearchResultAdapter extends RecyclerView.Adapter<TagViewHolder> {
    /**
     * Holds the most recently created holder; each onCreateViewHolder call overwrites it.
     */
    private TagViewHolder currentHolder;
    private Activity activity;
    private FragmentManager fragmentManager;
    private int containerId;
    private BrandReviewList searchResult;

    public BrandReviewSearchResultAdapter(Activity activity, FragmentManager fragmentManager, int containerId) {
        Utils.getInstance().logStep("AdapterBrandReviewInSearchResultConstructor");
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void onBindViewHolder(TagViewHolder tagViewHolder, final int i) {
        Utils.getInstance().logStep("AdapterBrandReviewInSearchResultOnBindViewHolder");
        // Binding assumes searchResult and its review list are set; getItemCount returns 0 when
        // either is null, so no bind happens then.
        Review thisReview = searchResult.getBrandReviews().get(i);

        tagViewHolder.getTagView().setImageList(thisReview.getImageList());
        tagViewHolder.getTagView().loadProfileImage(thisReview.getPicture(), tagViewHolder.getTagView().getContext());
        tagViewHolder.getTagView().setUsername(thisReview.getUsername());
        tagViewHolder.getTagView().setRating(thisReview.getRate());
        tagViewHolder.getTagView().setDate(thisReview.getReviewDate());
        // Search result reviews show no title row.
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
                Utils.getInstance().logStep("AdapterBrandReviewInSearchResultReviewItemBtnReplyClick");
                // The review is looked up again at click time from the current search result by
                // the bound position, not taken from the bind-time variable.
                Review thisReview = searchResult.getBrandReviews().get(i);
                Fragment fragment = ReviewReplyFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
                bundle.putParcelable(ReviewReplyFragment.BRAND_REVIEW_KEY, thisReview);
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // add plus addToBackStack(null) puts the reply screen over the results, and Back
                // removes it.
                fragmentTransaction.add(containerId, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        tagViewHolder.getTagView().setUserProfileOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterBrandReviewInSearchResultReviewItemUserProfileClick");
                // The user id is read at click time, so a replaced search result sends the user to
                // the author now at this position.
                Utils.getInstance().goToUserProfile(searchResult.getBrandReviews().get(i).getUserId(), containerId, fragmentManager);
            }
        });

        tagViewHolder.getTagView().setUserNameOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterBrandReviewInSearchResultReviewItemUsernameClick");
                Utils.getInstance().goToUserProfile(searchResult.getBrandReviews().get(i).getUserId(), containerId, fragmentManager);
            }
        });
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Utils.getInstance().logStep("AdapterBrandReviewInSearchResultOnCreateViewHolder");
        // Rows get the activity, fragment manager and container id so the row view can start
        // fragment transactions itself.
        ReviewItemView view = new ReviewItemView(activity, fragmentManager, containerId);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        currentHolder = new TagViewHolder(view);
        return currentHolder;
    }

    public void setSearchResult(BrandReviewList searchResult) {
        this.searchResult = searchResult;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterBrandReviewInSearchResultGetItenCount");
        // A missing result and a result without a review list both count as zero rows.
        if (searchResult == null) {
            return 0;
        } else {
            if (searchResult.getBrandReviews() == null) {
                return 0;
            }
            return searchResult.getBrandReviews().size();
        }
    }
}
