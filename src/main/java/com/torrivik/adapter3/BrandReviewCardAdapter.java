/*
 * Shows brand reviews as fixed-width BrandReviewCard items, one per BrandReviewResponse,
 * optionally limited to maxItems. Each bind loads the first review image as the brand image, fills
 * in the text, rating and vote state, and passes the review to the vote buttons. Clicking the card
 * opens a ReviewReplyFragment in containerId on the back stack, while the username and profile
 * picture open the author's profile through Utils. Data comes from setReviews, which does not
 * notify the RecyclerView.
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
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.BrandReviewCard;
import com.torrivik.view.holder.ProgressViewHolder;

import java.util.ArrayList;

public class BrandReviewCardAdapter extends RecyclerView.Adapter<ProgressViewHolder> {
    /**
     * Used only to measure the screen width when sizing each card.
     */
    private Activity activity;
    private FragmentManager fragmentManager;
    private int containerId;
    private ArrayList<BrandReviewResponse> reviews;
    // 0 means the item count is not limited
    private int maxItems = 0;

    public BrandReviewCardAdapter(Activity activity, FragmentManager fragmentManager, int containerId) {
        Utils.getInstance().logStep("AdapterBrandReviewReviewConstructor");
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void onBindViewHolder(ProgressViewHolder progressViewHolder, final int i) {
        Utils.getInstance().logStep("AdapterBrandReviewReviewOnBindViewHolder");
        // Binding assumes reviews is set; getItemCount returns 0 while it is null.
        Review thisReview = reviews.get(i).getBrandReviewData();
        // Only the first image is used, and only when the list is non-null and non-empty;
        // otherwise no brand image is loaded on this bind.
        if (thisReview.getImageList() != null && thisReview.getImageList().length > 0) {
            progressViewHolder.getProgressView().loadBrandImage(thisReview.getImageList()[0], progressViewHolder.getProgressView().getContext());
        }
        progressViewHolder.getProgressView().setBrandName(thisReview.getBrand());
        progressViewHolder.getProgressView().setStar(thisReview.getRate());
        progressViewHolder.getProgressView().setDetail(thisReview.getDetail());
        progressViewHolder.getProgressView().loadUserImage(thisReview.getPicture(), progressViewHolder.getProgressView().getContext());
        progressViewHolder.getProgressView().setUsername(thisReview.getUsername());
        progressViewHolder.getProgressView().setPositive(thisReview.getPositive());
        progressViewHolder.getProgressView().setNegative(thisReview.getNegative());
        progressViewHolder.getProgressView().setHasNegative(thisReview.getHasNegative());
        progressViewHolder.getProgressView().setHasPositive(thisReview.getHasPositive());
        // The vote buttons receive the Review object itself rather than a position.
        progressViewHolder.getProgressView().setVoteUpClick(thisReview);
        progressViewHolder.getProgressView().setVoteDownClick(thisReview);

        // The whole card acts as the reply button: a click anywhere on it, outside views with
        // their own listeners, opens the reply screen for the review at the bound position.
        progressViewHolder.getProgressView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterBrandReviewReviewCardBrandReviewItemClick");
                // Fetched again at click time by index, so the click acts on whatever review sits
                // at that position in the current list.
                Review thisReview = reviews.get(i).getBrandReviewData();
                Fragment fragment = ReviewReplyFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
                bundle.putParcelable(ReviewReplyFragment.BRAND_REVIEW_KEY, thisReview);
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The reply fragment is added over the existing content and put on the back stack,
                // so Back returns to this list.
                fragmentTransaction.add(containerId, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        progressViewHolder.getProgressView().setUserNameOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterBrandReviewReviewCardBrandReviewItemUsernameClick");
                Review thisReview = reviews.get(i).getBrandReviewData();
                Utils.getInstance().goToUserProfile(thisReview.getUserId(), containerId, fragmentManager);
            }
        });

        progressViewHolder.getProgressView().setUserProfileOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterBrandReviewReviewCardBrandReviewItemUserProfileClick");
                Review thisReview = reviews.get(i).getBrandReviewData();
                Utils.getInstance().goToUserProfile(thisReview.getUserId(), containerId, fragmentManager);
            }
        });
    }

    @Override
    public ProgressViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Utils.getInstance().logStep("AdapterBrandReviewReviewOnCreateViewHolder");
        AppLog.debug("Create", "CardBrand");
        // Card width is the screen width minus the pixel value Utils returns for 68 dp. For
        // example, on a 1080-pixel screen where dpToPx(68.0F) gives 204, each card is 876 pixels
        // wide. Height follows the content.
        int screenWidth = Utils.getInstance().getScreenWidth(activity);
        AppLog.debug("Width", screenWidth + "");
        int itemWidth = screenWidth - Utils.getInstance().dpToPx(68.0F);
        BrandReviewCard view = new BrandReviewCard(viewGroup.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ProgressViewHolder(view);
    }

    public void setReviews(ArrayList<BrandReviewResponse> reviews) {
        this.reviews = reviews;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterBrandReviewReviewGetItemCount");
        if (reviews == null) {
            return 0;
        }

        // A nonzero maxItems caps the count. With maxItems 3, five reviews give 3 rows and two
        // reviews give 2; at 0, every review is shown.
        if (maxItems != 0) {
            if (reviews.size() >= maxItems) {
                return maxItems;
            }
        }

        return reviews.size();
    }
}
