/*
 * Shows one brand review as a card. The constructor inflates the card layout into this view and
 * then looks up its child views, so the setters work only after construction has finished. Callers
 * fill the card through plain setters for name, text, stars, counts and images, and wire clicks
 * through the listener setters. The vote-click setters bind a Review object to the like and
 * dislike buttons. A tap sends the vote through ServiceStarter, updates the button at once, and
 * writes the new count and flag back into that same Review, so binding it again later shows the
 * voted state.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.api.ServiceStarter;
import com.torrivik.merchant2.Review;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class BrandReviewCard extends BaseCustomView {

    private RatingBar starRating;

    private ImageView brandImage;
    private TextView brandName;

    private ImageView userImage;
    private TextView username;

    private TextView detailText;

    private Button likeButton;
    private Button dislikeButton;

    private CardView resultCard;


    public BrandReviewCard(Context context) {
        super(context);
        // Inflation has to come first, because bindViews looks the children up with findViewById,
        // which finds nothing before the layout is attached to this view.
        inflateLayout();
        bindViews();
    }

    private void inflateLayout(){
        FrameLayout.inflate(getContext() , R.layout.item_card_brand_review , this);
    }

    private void bindViews(){
        resultCard = findViewById(R.id.card_brand_review_result);

        brandImage = findViewById(R.id.iv_brand_review_image);
        brandName = findViewById(R.id.tv_brand_name_review);
        starRating = findViewById(R.id.star_rating_brand_review_result);

        detailText = findViewById(R.id.tv_detail_review);
        userImage = findViewById(R.id.iv_user_image_review_brand);
        username = findViewById(R.id.tv_username_review_brand);

        likeButton = findViewById(R.id.btn_like_brand_review);
        dislikeButton = findViewById(R.id.btn_dislike_brand_review);
    }

    public void loadBrandImage(String brandImageURL, Context context){
        Glide.with(context).load(brandImageURL).into(brandImage);
    }

    public void loadUserImage(String userImageURL, Context context){
        RequestOptions requestOptions = new RequestOptions();
        // Sets a circular crop and the user-circle drawable to show when the user image fails to
        // load.
        requestOptions.circleCrop();
        requestOptions.error(R.drawable.ic_user_circle);

        Glide.with(context).load(userImageURL).apply(requestOptions).into(userImage);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the BundleSavedState that onSaveInstanceState produced; a different
        // Parcelable type would fail this cast. The wrapped superclass state is unwrapped and
        // handed up so the base view restores its own part.
        BundleSavedState bundleSavedState = (BundleSavedState)state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());

        bundleSavedState.getBundle();

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        // Wraps the superclass state so onRestoreInstanceState can cast it back and unwrap it.
        return new BundleSavedState(parcelable);
    }

    public void setBrandName(String brandName) {
        this.brandName.setText(brandName);
    }

    public void setDetail(String detail) {
        this.detailText.setText(detail);
    }

    public void setHasNegative(int hasdown) {
        // Only exactly 1 marks the dislike as chosen. A value of 0, or any other value, clears the
        // selection, so a recycled card does not keep an earlier state.
        if(hasdown==1){
            dislikeButton.setSelected(true);
        }else{
            dislikeButton.setSelected(false);
        }
    }

    public void setHasPositive(int hasUp) {
        if(hasUp==1){
            likeButton.setSelected(true);
        }else{
            likeButton.setSelected(false);
        }
    }

    public void setNegative(int negative) {
        // The count goes through formatShortNumber rather than being shown as raw digits.
        this.dislikeButton.setText(Utils.getInstance().formatShortNumber(negative));
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Clicks are routed to the inner card view rather than to this container, so the listener
        // fires for taps on the card itself.
        resultCard.setOnClickListener(l);
    }

    public void setPositive(int positive) {
        this.likeButton.setText(Utils.getInstance().formatShortNumber(positive));
    }

    public void setStar(int star) {
        // The whole-number star count is passed on as a float rating; for example, 4 becomes 4.0.
        starRating.setRating((float) star);
    }

    public void setUserNameOnClickListener(OnClickListener listener){
        this.username.setOnClickListener(listener);
    }

    public void setUserProfileOnClickListener(OnClickListener listener){
        this.userImage.setOnClickListener(listener);
    }

    public void setUsername(String username) {
        this.username.setText(username);
    }

    public void setVoteDownClick(Review review){
        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The downvote request is sent first, and the button is then updated without
                // waiting for a reply.
                ServiceStarter.getInstance().downvoteBrandReview(review.getId());
                dislikeButton.setSelected(true);
                // The shown count is computed from the old model value before the model is
                // changed. With 4 dislikes, the button shows the short form of 5 and the next line
                // stores 5. Swapping these two lines would display 6.
                dislikeButton.setText(Utils.getInstance().formatShortNumber(review.getNegative()+1));
                review.setNegative(review.getNegative()+1);
                // Marking the review as disliked lets setHasNegative select the button again when
                // this Review is bound to a card later.
                review.setHasNegative(1);
            }
        });
    }

    public void setVoteUpClick(Review review){
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same sequence as the downvote handler: the request, then button
                // selection, then count text from the old value plus one, then the model update.
                ServiceStarter.getInstance().upvoteBrandReview(review.getId());

                likeButton.setSelected(true);
                likeButton.setText(Utils.getInstance().formatShortNumber(review.getPositive()+1));
                review.setPositive(review.getPositive()+1);
                review.setHasPositive(1);
            }
        });
    }
}
