/*
 * Inflates the comment layout and looks up its views once; the setters fill one comment and the
 * caller supplies every click listener, including the like button's, which getBtnLike also returns
 * for direct access. As in the other review cards, saved state holds only the superclass state
 * inside a BundleSavedState.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

/**
 * One product comment: avatar, name, date, text and like and reply buttons. The like button's text
 * is the plain like count, which callers parse back when they toggle it.
 */
public class ProductCommentItemView extends BaseCustomView {

    private ImageView userImage;
    private TextView usernameText;
    private TextView dateText;
    private TextView detailText;
    private Button likeButton;
    private Button replyButton;

    public ProductCommentItemView(Context context) {
        super(context);
        inflateLayout();
        // bindViews needs the inflated layout, so the order of these two calls matters.
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_product_comment, this);
    }

    private void bindViews() {
        userImage = findViewById(R.id.iv_user_product_comment_item);
        usernameText = findViewById(R.id.tv_username_product_comment_item);
        dateText = findViewById(R.id.tv_date_product_comment_item);
        detailText = findViewById(R.id.tv_detail_product_comment_item);
        likeButton = findViewById(R.id.btn_like_product_comment_item);
        replyButton = findViewById(R.id.btn_reply_product_comment_item);
    }

    /**
     * Circle-cropped; a failed load shows the default user icon.
     */
    public void loadPictureImage(String url, Context context) {
        RequestOptions options = new RequestOptions();
        options.circleCrop();
        options.error(R.drawable.ic_user_circle);
        Glide.with(context).load(url).apply(options).into(userImage);
    }

    public Button getBtnLike() {
        return likeButton;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast matches what onSaveInstanceState returns.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // No values of its own are added to the saved bundle.
        return new BundleSavedState(superState);
    }

    public void setBtnLikeOnClickListener(OnClickListener listener) {
        // Replaces any listener set before; the view keeps no like state of its own beyond the
        // button's selected flag and text.
        likeButton.setOnClickListener(listener);
    }

    public void setBtnReplyClickListener(OnClickListener listener) {
        replyButton.setOnClickListener(listener);
    }

    public void setDate(long date) {
        // Takes a long timestamp, unlike CommunityEventView's string date, and formats it with the
        // fixed pattern MMM dd,yyyy, which has no space after the comma.
        dateText.setText(Utils.getInstance().formatDate(date, "MMM dd,yyyy"));
    }

    public void setDetail(String detail) {
        detailText.setText(detail);
    }

    /**
     * Any value other than 0 counts as liked.
     */
    public void setHasLike(int hasLike) {
        likeButton.setSelected(hasLike != 0);
    }

    public void setLikeCount(int likeCount) {
        // Written with String.valueOf so the text stays a plain integer, so 12 shows as 12, with
        // no grouping or abbreviation.
        likeButton.setText(String.valueOf(likeCount));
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

    public void setUserImageOnClickListener(OnClickListener listener) {
        // The picture and the name are separate tap targets, each needing its own listener.
        userImage.setOnClickListener(listener);
    }

    public void setUserNameOnClickListener(OnClickListener listener) {
        usernameText.setOnClickListener(listener);
    }

    public void setUsername(String username) {
        usernameText.setText(username);
    }
}
