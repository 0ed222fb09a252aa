/*
 * Shows one product in a ranking: rank number with a badge for the top three, an arrow for rank
 * movement, product image, name and category, star rating, review count, total score, up to five
 * voter avatars, vote counts, description and best store price. The owning adapter fills it
 * through setters and attaches listeners to the vote and shop buttons. The vote buttons and count
 * labels are exposed through getters so a caller can change their selection and numbers after a
 * vote. setHasVoteUp and setHasVoteDown turn an int flag into button selection.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.api.model.UserProfile;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RankingDetailView extends BaseCustomView{
    private ImageView rankBadge;
    private TextView rankNumber;
    private ImageView rankChange;
    private ImageView productImage;
    private TextView productName;
    private TextView categoryName;
    private TextView rankNumberWithImage;
    private RatingBar ratingBar;
    private TextView reviewCount;
    private TextView summaryVote;
    /**
     * Five fixed slots filled in bindViews; loadUserAvatars never writes past index 4.
     */
    private ImageView[] userAvatars = new ImageView[5];
    private TextView voteUpNumber;
    private TextView voteDownNumber;
    private TextView description;
    private ImageView bestPriceStoreImage;
    private TextView bestPriceText;
    private Button goToShopButton;
    private Button seeAllStoresButton;
    private ImageButton voteUpButton;
    private ImageButton voteDownButton;

    public RankingDetailView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(),R.layout.item_ranking_detail,this);
    }

    private void bindViews() {
        CardView cardView = findViewById(R.id.card_ranking_detail_product);
        rankBadge = findViewById(R.id.iv_ranking_first_three_product);
        rankNumber = findViewById(R.id.tv_ranking_number_product);
        rankChange = findViewById(R.id.iv_ranking_change_product);
        productImage = findViewById(R.id.iv_ranking_product_image);
        productName = findViewById(R.id.tv_ranking_product_name);
        rankNumberWithImage = findViewById(R.id.tv_ranking_number_product_with_image);
        categoryName = findViewById(R.id.tv_category_name_ranking_product);
        ratingBar = findViewById(R.id.rating_bar_ranking_product);
        reviewCount = findViewById(R.id.tv_review_count_ranking_product);
        summaryVote = findViewById(R.id.tv_summary_vote_ranking_product);
        userAvatars[0] = findViewById(R.id.user1_ranking_detail_product);
        userAvatars[1] = findViewById(R.id.user2_ranking_detail_product);
        userAvatars[2] = findViewById(R.id.user3_ranking_detail_product);
        userAvatars[3] = findViewById(R.id.user4_ranking_detail_product);
        userAvatars[4] = findViewById(R.id.user5_ranking_detail_product);
        voteUpNumber = findViewById(R.id.tv_voteup_number_ranking_product);
        voteDownNumber = findViewById(R.id.tv_votedown_ranking_product);
        description = findViewById(R.id.tv_desciption_ranking_product);
        bestPriceStoreImage = findViewById(R.id.iv_bestprice_store_ranking_product);
        bestPriceText = findViewById(R.id.tv_bestprice_price_ranking_product);
        goToShopButton = findViewById(R.id.btn_go_to_shop_ranking_product);
        seeAllStoresButton = findViewById(R.id.btn_see_from_all_store_ranking_product);
        voteUpButton = findViewById(R.id.iv_vote_up_ranking);
        voteDownButton = findViewById(R.id.iv_vote_down_ranking);
    }

    public void loadProductImage(String imageUrl,Context context) {
        // Loads the URL as given, with no placeholder or transformation.
        Glide.with(context).load(imageUrl).into(productImage);
    }

    /**
     * A smaller number is a better rank, so moving from 3 to 5 shows the down arrow, 5 to 3 the up
     * arrow, and equal ranks the flat icon.
     */
    public void setRankChange(int lastRank,int currentRank){
        if(lastRank < currentRank){
            rankChange.setImageResource(R.drawable.ic_rank_down);
        }else if(lastRank > currentRank){
            rankChange.setImageResource(R.drawable.ic_rank_up);
        }else if(lastRank == currentRank){
            rankChange.setImageResource(R.drawable.ic_rank_simple);
        }
    }

    public void loadStoreImage(String imageUrl, Context context) {
        Glide.with(context).load(imageUrl).into(bestPriceStoreImage);
    }

    /**
     * Only the first five profiles get an avatar, each circle-cropped with the user circle
     * drawable on error. With fewer than five profiles, the remaining slots are not touched and
     * keep the images they already had.
     */
    public void loadUserAvatars(ArrayList<UserProfile> userProfiles, Context context){
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.drawable.ic_user_circle);
        requestOptions.circleCrop();
        for (int i = 0; i<userProfiles.size();i++){
            if(i < 5){
                Glide.with(context).load(userProfiles.get(i).getPicture()).apply(requestOptions).into(userAvatars[i]);
            }
        }
    }

    /**
     * Exposed with the other vote getters so a caller can update selection and counts in place
     * after a vote.
     */
    public ImageButton getIvDownRanking() {
        return voteDownButton;
    }

    public ImageButton getIvUpRanking() {
        return voteUpButton;
    }

    public TextView getTvVoteDownNumber() {
        return voteDownNumber;
    }

    public TextView getTvVoteUpNumber() {
        return voteUpNumber;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the BundleSavedState built by onSaveInstanceState; any other Parcelable
        // throws ClassCastException.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());
        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);

    }

    public void setBtnGotoShopOnClickListener(OnClickListener onClickListener) {
        goToShopButton.setOnClickListener(onClickListener);
    }

    public void setBtnSeeFromAllShop(OnClickListener onClickListener) {
        seeAllStoresButton.setOnClickListener(onClickListener);
    }

    public void setCategoryName(String categoryName) {
        this.categoryName.setText(categoryName);
    }

    public void setDescrption(String description) {
        this.description.setText(description);
    }

    public void setHasVoteDown(int hasDownvoted) {
        // Zero clears the selection and any other value selects the button; setHasVoteUp below
        // uses the same rule.
        if(hasDownvoted == 0){
            voteDownButton.setSelected(false);
        }else {
            voteDownButton.setSelected(true);
        }
    }

    public void setHasVoteUp(int hasUpvoted) {
        if(hasUpvoted == 0){
            voteUpButton.setSelected(false);
        }else {
            voteUpButton.setSelected(true);
        }
    }

    public void setIvDownRankingOnClickListener(OnClickListener onClickListener) {
        voteDownButton.setOnClickListener(onClickListener);
    }

    public void setIvVoteUpOnClickListener(OnClickListener onClickListener) {
        voteUpButton.setOnClickListener(onClickListener);
    }

    public void setPrice(double price) {
        // The price text comes from Utils.formatPrice, which also receives this view's context.
        bestPriceText.setText(Utils.getInstance().formatPrice(price,getContext()));
    }

    public void setProductName(String productName) {
        this.productName.setText(productName);
    }

    public void setRankingNumber(int rankingNumber) {
        // Sets both number labels: the bare number and the localized rank string plus a space, so
        // 7 gives "7" and the rank string followed by " 7".
        rankNumber.setText(String.valueOf(rankingNumber));
        rankNumberWithImage.setText(String.valueOf(getContext().getString(R.string.rank)+" "+rankingNumber));
        // Ranks 1 to 3 all show the same bg_rank_first badge with white text on it; every other
        // rank, including 0 and negatives, hides the badge and uses black text.
        if(rankingNumber == 1 || rankingNumber == 2 || rankingNumber == 3){
            rankBadge.setVisibility(VISIBLE);
            rankBadge.setImageResource(R.drawable.bg_rank_first);
            rankNumber.setTextColor(Color.WHITE);
        }else {
            rankNumber.setTextColor(Color.BLACK);
            rankBadge.setVisibility(GONE);
        }
    }

    public void setRatingBar(int rating) {
        // The int becomes a float star value, so 4 fills four stars; a half star cannot come from
        // this input.
        this.ratingBar.setRating(rating);
    }

    public void setReviewCount(int reviewCount) {
        // For example, 12 gives "(12 " plus the reviews string and ")".
        this.reviewCount.setText(String.valueOf("("+reviewCount+" "+getContext().getString(R.string.reviews)+")"));
    }

    public void setSummaryVote(int summaryVote) {
        // The grouping pattern puts a separator between every three digits, so 1234567 becomes
        // 1,234,567 with the default locale's grouping symbol; the result follows the total_score
        // string with no space between them.
        DecimalFormat formatter = new DecimalFormat("#,###");
        this.summaryVote.setText(String.valueOf(getContext().getString(R.string.total_score)+formatter.format(summaryVote)));
    }

    public void setTextBtnSeeAllShow(int storeCount) {
        // Appends a space and the store count to the view_all_shop label, e.g. 4 gives that label
        // plus " 4".
        this.seeAllStoresButton.setText(String.valueOf(getContext().getString(R.string.view_all_shop)+" "+storeCount));
    }

    public void setVoteDownNumber(int voteDownNumber) {
        this.voteDownNumber.setText(String.valueOf(voteDownNumber));
    }

    public void setVoteUpNumber(int voteUpNumber) {
        this.voteUpNumber.setText(String.valueOf(voteUpNumber));
    }
}
