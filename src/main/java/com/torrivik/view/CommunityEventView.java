/*
 * Inflates the card layout, looks up its views once, and gives the image row a horizontal list
 * backed by a ReviewImageListAdapter built with the activity, fragment manager and container id
 * passed in. The setters fill one review at a time and the click setters take listeners from the
 * caller; the vote setters instead work on a Review object, calling ServiceStarter and changing
 * both the button and the Review's own counts. Saved state carries only the superclass state
 * inside a BundleSavedState.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.api.ServiceStarter;
import com.torrivik.community.adapter.ReviewImageListAdapter;
import com.torrivik.k.community.Review;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

/**
 * Review card of a community event: reviewer, date, the reviewed product, rating, text, a row of
 * review images and like, dislike and reply buttons. The like and dislike buttons record one vote
 * and update the count in place.
 */
public class CommunityEventView extends BaseCustomView {

    private ImageView userImage;
    private TextView usernameText;
    private TextView dateText;
    private ImageView editorChoiceImage;
    private LinearLayout productLayout;
    private ImageView productImage;
    private TextView productNameText;
    private RatingBar ratingBar;
    private TextView detailText;
    private RecyclerView imageListView;
    private ReviewImageListAdapter imageAdapter;
    private Button likeButton;
    private Button dislikeButton;
    private Button replyButton;

    /**
     * Kept only to build the image adapter in bindViews.
     */
    private Activity activity;
    private FragmentManager fragmentManager;
    private int containerId;

    /**
     * The fields are assigned before bindViews, which hands them to the image adapter.
     */
    public CommunityEventView(Activity activity, FragmentManager fragmentManager, int containerId) {
        // BaseCustomView receives the activity as its Context.
        super(activity);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        // Inflation must come first, because bindViews looks the child views up in the inflated
        // layout.
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        // Attaches the layout's views to this view as its children.
        inflate(getContext(), R.layout.item_community_event, this);
    }

    private void bindViews() {
        userImage = findViewById(R.id.iv_user_community_event_item);
        usernameText = findViewById(R.id.tv_username_community_event_item);
        dateText = findViewById(R.id.tv_date_community_event_item);
        editorChoiceImage = findViewById(R.id.iv_editor_choice_community_event_item);
        productLayout = findViewById(R.id.linear_product_community_event_item);
        productImage = findViewById(R.id.iv_product_community_event_item);
        productNameText = findViewById(R.id.tv_product_community_event_item);
        ratingBar = findViewById(R.id.rating_bar_community_event_item);
        detailText = findViewById(R.id.tv_detail_community_event_item);
        imageListView = findViewById(R.id.recycler_imagelist_community_event_item);
        likeButton = findViewById(R.id.btn_like_community_event_item);
        dislikeButton = findViewById(R.id.btn_dislike_community_event_item);
        replyButton = findViewById(R.id.btn_reply_community_event_item);

        imageAdapter = new ReviewImageListAdapter(activity, fragmentManager, containerId);
        // Horizontal and not reversed, so the images sit along one row in list order.
        imageListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        imageListView.setAdapter(imageAdapter);
    }

    /**
     * The reviewer's picture, circle-cropped; a failed load shows the default user icon.
     */
    public void loadReviewPicture(String url, Context context) {
        RequestOptions options = new RequestOptions();
        options.circleCrop();
        options.error(R.drawable.ic_user_circle);
        // The caller's context decides which lifecycle Glide ties this load to.
        Glide.with(context).load(url).apply(options).into(userImage);
    }

    public void loadProductImage(String url, Context context) {
        // No placeholder or error image here, unlike the reviewer picture.
        Glide.with(context).load(url).into(productImage);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast holds because onSaveInstanceState always returns a BundleSavedState.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Wraps the superclass state with no extra values, so only the base view's state survives
        // a restore.
        return new BundleSavedState(superState);
    }

    public void setBtnReplyOnClickListener(OnClickListener listener) {
        // The caller decides what a reply tap does; nothing is attached by default.
        replyButton.setOnClickListener(listener);
    }

    public void setDate(String date) {
        // The raw date string is formatted by Utils before display.
        dateText.setText(Utils.getInstance().formatDateMonthDay(date));
    }

    public void setDetail(String detail) {
        detailText.setText(detail);
    }

    public void setDisLikeCount(int disLikeCount) {
        // Plain decimal count, so 1200 shows as 1200; the vote handlers show the count through
        // formatShortNumber instead.
        dislikeButton.setText(String.valueOf(disLikeCount));
    }

    public void setEditorChoice(int editorChoice) {
        // Any nonzero value shows the editor's choice badge; 0 hides it.
        editorChoiceImage.setVisibility(editorChoice != 0 ? VISIBLE : GONE);
    }

    /**
     * Only the exact value 1 counts as already disliked.
     */
    public void setHasNegative(int hasNegative) {
        dislikeButton.setSelected(hasNegative == 1);
    }

    /**
     * Only the exact value 1 counts as already liked.
     */
    public void setHasPositive(int hasPositive) {
        likeButton.setSelected(hasPositive == 1);
    }

    /**
     * A null or empty list hides the image row; the adapter still gets the list so no images of
     * an earlier review stay bound.
     */
    public void setImageList(String[] imageList) {
        if (imageList == null || imageList.length == 0) {
            imageListView.setVisibility(GONE);
        } else {
            imageListView.setVisibility(VISIBLE);
        }
        imageAdapter.setImageUrls(imageList);
        // Rebinds the whole row, since the adapter gets a new array each time.
        imageAdapter.notifyDataSetChanged();
    }

    public void setLikeCount(int likeCount) {
        likeButton.setText(String.valueOf(likeCount));
    }

    public void setProductImageFrom(String productName) {
        // Shows the text in the product row's name view; no image is loaded here.
        productNameText.setText(productName);
    }

    /**
     * The product image and name form one row, so a tap on either opens the product.
     */
    public void setProductNameAndImageOnClickListener(OnClickListener listener) {
        productLayout.setOnClickListener(listener);
    }

    public void setRatingBar(int rating) {
        // The int rating is widened to the float RatingBar takes, so only whole values are ever
        // set.
        ratingBar.setRating(rating);
    }

    /**
     * Counts of 1 or less use the singular label, so 0 gives reply and 2 gives replies.
     */
    public void setReplyCount(int replyCount) {
        String replyText = replyCount + " " + getContext().getString(R.string.replies);
        if (replyCount <= 1) {
            replyText = replyCount + " " + getContext().getString(R.string.reply);
        }
        replyButton.setText(replyText);
    }

    public void setUserNameOnClickListener(OnClickListener listener) {
        usernameText.setOnClickListener(listener);
    }

    public void setUserProfileOnClickListener(OnClickListener listener) {
        userImage.setOnClickListener(listener);
    }

    public void setUsername(String username) {
        usernameText.setText(username);
    }

    /**
     * A listener is attached only when the review is not already disliked. The first tap sends the
     * down vote, selects the button and adds one to the negative count locally.
     */
    public void setVoteDownProductClick(final Review review) {
        if (review.getHasNegative() != 1) {
            dislikeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selected state guards against a second tap, since the listener stays
                    // attached after the first vote.
                    if (!dislikeButton.isSelected()) {
                        // The vote goes out through ServiceStarter with only the review id; its
                        // result isn't checked here.
                        ServiceStarter.getInstance().downvoteProductReview(review.getId());
                        dislikeButton.setSelected(true);
                        // With negative at 4 the button shows formatShortNumber(5) and the Review
                        // stores 5 with hasNegative 1; the count is raised locally without waiting
                        // for the server.
                        dislikeButton.setText(Utils.getInstance().formatShortNumber(review.getNegative() + 1));
                        review.setNegative(review.getNegative() + 1);
                        review.setHasNegative(1);
                    }
                }
            });
        }
    }

    /**
     * Like counterpart of setVoteDownProductClick: one up vote, with the positive count raised by
     * one locally.
     */
    public void setVoteUpProductClick(final Review review) {
        if (review.getHasPositive() != 1) {
            likeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same guard as the dislike button; like and dislike are handled separately,
                    // so one tap on each sends one vote of each kind.
                    if (!likeButton.isSelected()) {
                        ServiceStarter.getInstance().upvoteProductReview(review.getId());
                        likeButton.setSelected(true);
                        // With positive at 9 the button shows formatShortNumber(10) and 10 is
                        // stored in the Review, so rebinding from it keeps the new count.
                        likeButton.setText(Utils.getInstance().formatShortNumber(review.getPositive() + 1));
                        review.setPositive(review.getPositive() + 1);
                        review.setHasPositive(1);
                    }
                }
            });
        }
    }
}
