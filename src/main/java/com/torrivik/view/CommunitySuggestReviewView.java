/*
 * Renders one review card for a community suggestion list: profile image, name, date, rating,
 * detail text, a horizontal strip of review images, like and dislike counts with the viewer's vote
 * state, a comment count and a brand image that can be shown or hidden. The constructor stores the
 * activity, fragment manager and adapter flag before inflating and binding, because bindViews
 * builds the image adapter from them. After construction a caller fills the card through the
 * setters and attaches click behaviour through the listener setters. The vote setters install
 * listeners that send a vote, then mark the button and update both the label and the review model
 * in one step.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.community.adapter.ReviewImageListAdapter;
import com.torrivik.merchant2.ProductReview;
import com.torrivik.merchant2.Review;
import com.torrivik.api.ServiceStarter;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class CommunitySuggestReviewView extends BaseCustomView {

    private ImageView profileImage;
    private TextView usernameText;
    private TextView dateText;
    private ImageView editorChoiceImage;
    private TextView detailText;
    private RecyclerView imageListView;
    private ReviewImageListAdapter imageAdapter;
    private LinearLayoutManager layoutManager;
    private Button likeButton;
    private Button dislikeButton;
    private TextView commentCountText;

    /**
     * Passed unchanged to ReviewImageListAdapter in bindViews; nothing else in this class reads
     * it.
     */
    private int adapterFlag;
    private TextView brandText;
    /**
     * Kept only so bindViews can hand it, together with activity, to the image adapter.
     */
    private androidx.fragment.app.FragmentManager fragmentManager;
    private ImageButton brandImageButton;
    private Activity activity;
    private RatingBar ratingBar;

    /**
     * The three adapter inputs are assigned before inflateLayout and bindViews run. If they were
     * assigned after bindViews, the adapter would receive null references and a zero flag, since
     * those are the field defaults.
     */
    public CommunitySuggestReviewView(Context context, Activity activity, androidx.fragment.app.FragmentManager manager, int adapterFlag) {
        super(context);
        this.fragmentManager = manager;
        this.adapterFlag =adapterFlag;
        this.activity = activity;
        inflateLayout();
        bindViews();

    }

    private void inflateLayout() {
        // Passing this view as the root attaches the inflated layout to it, so every findViewById
        // in bindViews resolves against the card's own children.
        inflate(getContext(), R.layout.item_community_suggest_review, this);
    }

    private void bindViews() {
        profileImage = findViewById(R.id.iv_user_community_review_item);
        usernameText = findViewById(R.id.tv_username_community_review_item);
        dateText = findViewById(R.id.tv_date_community_review_item);
        editorChoiceImage = findViewById(R.id.iv_review_item_editor_choice_community_review_item);
        detailText = findViewById(R.id.tv_review_detail_community_review_item);
        imageListView = findViewById(R.id.recycler_imagelist_community_review_item);
        commentCountText = findViewById(R.id.tv_count_comment_community_review_item);
        brandImageButton = findViewById(R.id.ibtn_brand_community_suggest_review);
        brandText = findViewById(R.id.tv_brand_review_community_suggest_review);

        // A horizontal, non-reversed layout, so review images sit side by side in one scrollable
        // row.
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        imageListView.setLayoutManager(layoutManager);
        // The adapter is created once per card and reused; setImageList only replaces its URL
        // array and refreshes it.
        imageAdapter = new ReviewImageListAdapter(activity,fragmentManager,adapterFlag);
        imageListView.setAdapter(imageAdapter);
        likeButton = findViewById(R.id.btn_like_community_suggest_review);
        dislikeButton = findViewById(R.id.btn_dislike_community_suggest_review);
        ratingBar = findViewById(R.id.rating_bar_community_review_item);
    }

    /**
     * With a null context no request is made and the button keeps whatever image it had.
     */
    public void loadBrandImage(String url, Context context){
        if(context!=null){
            Glide.with(context)
                    .load(url)
                    .into(brandImageButton);
        }

    }

    public void loadProfileImage(String url, Context context){

        // The context argument only decides whether a load happens; the request itself is bound to
        // this view's own context. Images are circle-cropped, and a failed load shows the
        // user-circle drawable.
        RequestOptions options = new RequestOptions();
        if(context!=null){
            Glide.with(getContext())
                    .load(url)
                    .apply(options.circleCrop().error(R.drawable.ic_user_circle))
                    .into(profileImage);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the incoming state to be a BundleSavedState, which is what
        // onSaveInstanceState below produces; any other Parcelable throws ClassCastException here.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        Bundle savedData = ss.getBundle();

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the superclass state is wrapped, so none of this card's text or vote state is
        // written into the saved state.
        BundleSavedState bs = new BundleSavedState(superState);
        return bs;
    }

    public void setBrandImageOnClickListener(OnClickListener listener){
        brandImageButton.setOnClickListener(listener);
    }

    public void setCommentCount(int commentCount){
        commentCountText.setText(String.valueOf(commentCount));
    }

    public void setDate(String date){
        // The raw date string goes through the shared Utils singleton with the "dd MMMM yyyy"
        // pattern; how the input is parsed is up to reformatDate.
        dateText.setText(Utils.getInstance().reformatDate(date, "dd MMMM yyyy"));
    }

    public void setDetail(String detail){
        detailText.setText(detail);
    }

    /**
     * Shows the raw count through String.valueOf, so 1500 appears as 1500. After a vote click, the
     * handler relabels the button through formatShortNumber instead.
     */
    public void setDisLike(int disLike){
        dislikeButton.setText(String.valueOf(disLike));
    }

    public void setEditorChoice(int editorChoice){
        // Any nonzero value shows the badge, so 1 and 2 both count; only 0 hides it.
        if ( editorChoice != 0 ) {
            editorChoiceImage.setVisibility(VISIBLE);
        } else {
            editorChoiceImage.setVisibility(GONE);
        }
    }


    public void setHasNegative(int hasNegative){
        // Only exactly 1 selects the button; 0, 2 or negative values leave it unselected. The
        // selected state is also what the click handlers below check to block a second vote.
        if ( hasNegative == 1 ) {
            dislikeButton.setSelected(true);
        } else {
            dislikeButton.setSelected(false);
        }
    }

    public void setHasPositive(int hasPositive){
        if ( hasPositive == 1 ) {
            likeButton.setSelected(true);
        } else {
            likeButton.setSelected(false);
        }
    }

    /**
     * Null and empty arrays are treated alike: the strip is hidden and the detail may grow to 9
     * lines. With at least one image, the detail is capped at 2 lines so the strip has room.
     */
    public void setImageList(String[] imagelist){

        if ( imagelist == null ){
            imageListView.setVisibility(GONE);
            detailText.setMaxLines(9);
        } else if(imagelist.length == 0){
            detailText.setMaxLines(9);
            imageListView.setVisibility(GONE);
        } else {
            detailText.setMaxLines(2);
            imageListView.setVisibility(VISIBLE);
        }

        // The adapter receives the array in every case, null included, and notifyDataSetChanged
        // makes the strip redraw from it.
        imageAdapter.setImageUrls(imagelist);
        imageAdapter.notifyDataSetChanged();
    }

    public void setLike(int like){
        likeButton.setText(String.valueOf(like));
    }

    public void setRatingBar(int rate){
        // The int widens to the float RatingBar takes, so only whole-star ratings can come through
        // this setter.
        ratingBar.setRating(rate);

    }

    public void setTvCountCommentSetOnclickListener(OnClickListener listener){
        commentCountText.setOnClickListener(listener);
    }

    public void setUserNameOnClickListener(OnClickListener listener){
        usernameText.setOnClickListener(listener);
    }

    public void setUserProfileOnClickListener(OnClickListener listener){
        profileImage.setOnClickListener(listener);
    }

    public void setUsername(String username){
        usernameText.setText(username);
    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE and applies it to the
     * brand button and the brand text together.
     */
    public void setVisibleBrandImageAndText(int visible){
        brandImageButton.setVisibility(visible);
        brandText.setVisibility(visible);
    }

    /**
     * The listener is installed only when the model shows no down-vote yet; otherwise this call
     * leaves the button's listener untouched. On the first click the selected check passes: the
     * request is sent, the button is selected and the count rises. For example, a negative count
     * of 41 is shown as formatShortNumber(42) and stored back as 42 with hasNegative set to 1, so
     * a later rebind shows the vote. The selected state makes every later click a no-op. The label
     * and model change immediately, and no result of the request is read here.
     */
    public void setVoteDownBrandClick(Review review){
        if (review.getHasNegative() != 1) {
            dislikeButton.setOnClickListener(new OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     if (!dislikeButton.isSelected()) {
                                                         ServiceStarter.getInstance().downvoteBrandReview(review.getId());
                                                         dislikeButton.setSelected(true);
                                                         dislikeButton.setText(Utils.getInstance().formatShortNumber(review.getNegative() + 1));
                                                         review.setNegative(review.getNegative() + 1);
                                                         review.setHasNegative(1);
                                                     }
                                                 }

                                             }
            );
        }
    }

    /**
     * Same flow as the brand down-vote, but the vote goes out through downvoteProductReview with
     * the product review id.
     */
    public void setVoteDownProductClick(ProductReview productReview){
        if (productReview.getHasNegative() != 1) {
            dislikeButton.setOnClickListener(new OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     if (!dislikeButton.isSelected()) {
                                                         ServiceStarter.getInstance().downvoteProductReview(productReview.getId());
                                                         dislikeButton.setSelected(true);
                                                         dislikeButton.setText(Utils.getInstance().formatShortNumber(productReview.getNegative() + 1));
                                                         productReview.setNegative(productReview.getNegative() + 1);
                                                         productReview.setHasNegative(1);
                                                     }
                                                 }

                                             }
            );
        }
    }

    /**
     * Mirrors the brand down-vote for likes: the guard uses hasPositive, and a click raises the
     * positive count by one in both the label and the model.
     */
    public void setVoteUpBrandClick(Review review){
        if (review.getHasPositive() != 1) {
            likeButton.setOnClickListener(new OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  if (!likeButton.isSelected()) {
                                                      ServiceStarter.getInstance().upvoteBrandReview(review.getId());
                                                      likeButton.setSelected(true);
                                                      likeButton.setText(Utils.getInstance().formatShortNumber(review.getPositive() + 1));
                                                      review.setPositive(review.getPositive() + 1);
                                                      review.setHasPositive(1);
                                                  }
                                              }

                                          }
            );
        }
    }

    public void setVoteUpProductClick(ProductReview productReview){
        if ( productReview.getHasPositive() != 1 ) {

            // Logs the like button's selected state at the moment the listener is installed, not
            // when it is clicked.
            AppLog.debug("BtnLike",":"+likeButton.isSelected());
            likeButton.setOnClickListener(new OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  if (!likeButton.isSelected()) {
                                                      ServiceStarter.getInstance().upvoteProductReview(productReview.getId());
                                                      likeButton.setSelected(true);
                                                      likeButton.setText(Utils.getInstance().formatShortNumber(productReview.getPositive() + 1));
                                                      productReview.setPositive(productReview.getPositive() + 1);
                                                      productReview.setHasPositive(1);
                                                  }
                                              }

                                          }
            );
        }
    }
}
