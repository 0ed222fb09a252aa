/*
 * Displays one brand's ranking card. The constructor inflates item_ranking_detail_brand into this
 * view and caches its children. After that, the owner pushes data in through setters and image
 * loaders, and attaches click listeners to the vote, view, view-all and write-review buttons. The
 * rank number picks a tier that sets the badge, crown, border and colors. The vote buttons take
 * their selected state from int flags. Glide loads the brand image, the product image and up to
 * five user avatars into the cached ImageViews. Saved state is built from the superclass state
 * alone.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.api.model.UserProfile;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BrandRankingDetailView extends BaseCustomView {

    private TextView rankNumber;
    private TextView brandName;
    private TextView rankNumberWithImage;
    private TextView summaryVote;
    private TextView voteUpNumber, voteDownNumber;
    private TextView mostPopularFrom;
    private TextView description;
    private TextView productName;
    private TextView price;
    private TextView reviewCount;
    /**
     * Five avatar slots, filled in order by bindViews; loadUserImages writes into at most this
     * many.
     */
    private ImageView userImages[] = new ImageView[5];
    private ImageView firstThreeBadge;
    private ImageView rankChange;
    private ImageView brandImage;
    private ImageView productImage;
    private ImageButton ivVoteUp, ivVoteDown;
    private Button viewButton, viewAllProductButton, writeReviewButton;
    private RatingBar ratingBar;

    public BrandRankingDetailView(Context context) {
        super(context);
        // Inflation must come before bindViews, since each findViewById looks up a child the
        // layout just added; every setter assumes both have run.
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        // Passing this as the root attaches the layout's views as children of this view.
        FrameLayout.inflate(getContext(), R.layout.item_ranking_detail_brand, this);
    }

    private void bindViews() {
        CardView cardView = findViewById(R.id.card_ranking_detail_brand);
        firstThreeBadge = findViewById(R.id.iv_ranking_first_three_brand);
        rankNumber = findViewById(R.id.tv_ranking_number_brand);
        rankChange = findViewById(R.id.iv_ranking_change_brand);
        brandImage = findViewById(R.id.iv_brand_ranking_brand);
        rankNumberWithImage = findViewById(R.id.tv_ranking_number_brand_with_image);
        ratingBar = findViewById(R.id.rating_bar_ranking_brand);
        reviewCount = findViewById(R.id.tv_review_count_ranking_brand);
        writeReviewButton = findViewById(R.id.btn_write_review_brand_ranking_brand);
        summaryVote = findViewById(R.id.tv_summary_vote_ranking_brand);
        userImages[0] = findViewById(R.id.user1_ranking_detail_brand);
        userImages[1] = findViewById(R.id.user2_ranking_detail_brand);
        userImages[2] = findViewById(R.id.user3_ranking_detail_brand);
        userImages[3] = findViewById(R.id.user4_ranking_detail_brand);
        userImages[4] = findViewById(R.id.user5_ranking_detail_brand);
        ivVoteUp = findViewById(R.id.iv_vote_up_ranking_brand);
        ivVoteDown = findViewById(R.id.iv_vote_down_ranking_brand);
        voteUpNumber = findViewById(R.id.tv_voteup_number_ranking_brand);
        voteDownNumber = findViewById(R.id.tv_votedown_ranking_brand);
        description = findViewById(R.id.tv_desciption_ranking_brand);
        mostPopularFrom = findViewById(R.id.tv_most_popular_from_ranking_brand);
        productImage = findViewById(R.id.iv_product_ranking_brand);
        productName = findViewById(R.id.tv_product_name_ranking_brand);
        price = findViewById(R.id.tv_price_product_ranking_brand);
        viewButton = findViewById(R.id.btn_view_ranking_brand);
        viewAllProductButton = findViewById(R.id.btn_view_all_product_ranking_brand);
    }

    public void loadBrandImage(String url, Context context) {
        // Glide loads asynchronously and ties the request to the given context's lifecycle, so the
        // image can appear after this call returns.
        Glide.with(context).load(url).into((brandImage));
    }

    public void loadProductImage(String url, Context context) {
        Glide.with(context).load(url).into(productImage);
    }

    public void updateRankChange(int rank, int oldRank) {
        // The three comparisons cover every pair of ints, so exactly one drawable is set per call;
        // for example rank 2 after old rank 5 takes the first branch and shows ic_rank_down, and
        // rank 5 after 2 shows ic_rank_up.
        if (rank < oldRank) {
            rankChange.setImageResource(R.drawable.ic_rank_down);
        } else if (rank > oldRank) {
            rankChange.setImageResource(R.drawable.ic_rank_up);
        } else if (rank == oldRank) {
            rankChange.setImageResource(R.drawable.ic_rank_simple);
        }
    }

    public void loadUserImages(ArrayList<UserProfile> profileArrayList, Context context) {
        RequestOptions options = new RequestOptions();
        options.error(R.drawable.ic_user_circle);
        options.circleCrop();
        // Only list indexes 0 to 4 are loaded, each into the matching slot, circle-cropped and
        // showing ic_user_circle if the load fails; with three profiles, slots 3 and 4 keep
        // whatever they showed before, and an empty list loads nothing.
        for (int i = 0; i < profileArrayList.size(); i++) {
            if (i < 5) {
                Glide.with(context)
                        .load(profileArrayList.get(i).getPicture())
                        .apply(options)
                        .into(userImages[i]);
            }
        }
    }

    public ImageButton getIvVoteDown() {
        return ivVoteDown;
    }

    public ImageButton getIvVoteup() {
        return ivVoteUp;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the BundleSavedState built in onSaveInstanceState, and any other
        // Parcelable throws ClassCastException; only the superclass state is handed back, and the
        // bundle read here is applied to no view.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Wraps the superclass state without adding view data, so text and selection set through
        // this class are not part of it.
        BundleSavedState savedState = new BundleSavedState(superState);
        return savedState;
    }

    public void setBtnViewAllProductOnClickListener(OnClickListener onClickListener) {
        viewAllProductButton.setOnClickListener(onClickListener);
    }

    public void setBtnViewOnClikcListener(OnClickListener onClickListener) {
        viewButton.setOnClickListener(onClickListener);
    }

    public void setBtnWriteReview(OnClickListener onClickListener) {
        writeReviewButton.setOnClickListener(onClickListener);
    }

    public void setDescrption(String brandDescrption) {
        description.setText(brandDescrption);
    }

    public void setHasVoteDown(int hasVoteDown) {
        // Zero clears the selected state; any other value, negatives included, selects the button.
        if (hasVoteDown == 0) {
            ivVoteDown.setSelected(false);
        } else {
            ivVoteDown.setSelected(true);
        }
    }

    public void setHasVoteUp(int hasVoteUp) {
        if (hasVoteUp == 0) {
            ivVoteUp.setSelected(false);
        } else {
            ivVoteUp.setSelected(true);
        }
    }

    public void setIvDownRankingOnClickListener(OnClickListener onClickListener) {
        ivVoteDown.setOnClickListener(onClickListener);
    }

    public void setIvVoteUpOnClickListener(OnClickListener onClickListener) {
        ivVoteUp.setOnClickListener(onClickListener);
    }

    public void setMostPopularFrom(String mostPopularFromString) {
        // The text is the most_popular_from string, a space, the argument and a trailing " : ", so
        // "X" yields the label followed by " X : ".
        mostPopularFrom.setText(String.valueOf(getContext().getString(R.string.most_popular_from) + " " + mostPopularFromString + " : "));
    }

    public void setPrice(double productPrice) {
        // Formatting is left entirely to Utils.formatPrice with this view's context.
        price.setText(Utils.getInstance().formatPrice(productPrice, getContext()));
    }

    public void clearPrice() {
        // Null empties the price field.
        price.setText(null);
    }

    public void setProductName(String productNameString) {
        productName.setText(productNameString);
    }

    public void setRankingNumber(int rankingNumber) {
        // Both rank texts are set for every value; for example 2 gives "2" here and the brand_rank
        // string plus " 2" in the second view.
        rankNumber.setText(String.valueOf(rankingNumber));
        rankNumberWithImage.setText(String.valueOf(getContext().getString(R.string.brand_rank) + " " + rankingNumber));
        // Ranks 1, 2 and 3 each show the badge, white rank text and an orange, silver or bronze
        // crown, border and label color. Every other value, including 0 and negatives, hides the
        // badge and uses black text with grey styling. Each branch sets the same label properties,
        // so a later call with another rank overwrites what an earlier one set.
        if (rankingNumber == 1) {
            firstThreeBadge.setVisibility(VISIBLE);
            firstThreeBadge.setImageResource(R.drawable.bg_rank_first);
            rankNumberWithImage.setBackgroundResource(R.drawable.border_orange_white);
            rankNumber.setTextColor(Color.WHITE);
            rankNumberWithImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.crown_orange, 0, 0, 0);
            rankNumberWithImage.setTextColor(ContextCompat.getColor(getContext(), R.color.colorOrangePz));
        } else if (rankingNumber == 2) {
            firstThreeBadge.setVisibility(VISIBLE);
            firstThreeBadge.setImageResource(R.drawable.bg_rank_second);
            rankNumber.setTextColor(Color.WHITE);
            rankNumberWithImage.setBackgroundResource(R.drawable.border_silver_white);
            rankNumberWithImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.crown_silver, 0, 0, 0);
            rankNumberWithImage.setTextColor(ContextCompat.getColor(getContext(), R.color.silver));
        } else if (rankingNumber == 3) {
            firstThreeBadge.setVisibility(VISIBLE);
            firstThreeBadge.setImageResource(R.drawable.bg_rank_three);
            rankNumber.setTextColor(Color.WHITE);
            rankNumberWithImage.setBackgroundResource(R.drawable.border_bronze_white);
            rankNumberWithImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.crown_bronze, 0, 0, 0);
            rankNumberWithImage.setTextColor(ContextCompat.getColor(getContext(), R.color.bronze));
        } else {
            rankNumber.setTextColor(Color.BLACK);
            firstThreeBadge.setVisibility(GONE);
            rankNumberWithImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.crown_grey, 0, 0, 0);
            rankNumberWithImage.setBackgroundResource(R.drawable.border_grey_white);
            rankNumberWithImage.setTextColor(ContextCompat.getColor(getContext(), R.color.black37));
        }
    }

    public void setRatingBar(int rating) {
        // The int widens to float, so this method only ever shows whole-star ratings.
        ratingBar.setRating(rating);
    }

    public void setReviewCount(int reviews) {
        // With 12 the text becomes "(12 " followed by the reviews string and ")".
        reviewCount.setText(String.valueOf("(" + reviews + " " + getContext().getString(R.string.reviews) + ")"));
    }

    public void setSummaryVote(int voteNumber) {
        // The pattern groups digits in threes with the default locale's separator; in a US locale
        // 1234567 formats as 1,234,567 and -1500 as -1,500.
        DecimalFormat formater = new DecimalFormat("#,###");
        summaryVote.setText(String.valueOf(getContext().getString(R.string.total_score) + " : " + formater.format(voteNumber)));
    }

    public void setVoteDownNumber(int number) {
        // Vote counts are shown raw, without the grouping the total score gets.
        voteDownNumber.setText(String.valueOf(number));
    }

    public void setVoteUpNumber(int number) {
        voteUpNumber.setText(String.valueOf(number));
    }
}
