/*
 * Shows one community news entry as a card with an image, author, relative date, title, referrer
 * line and like, dislike and reply buttons. The constructor inflates item_community_news into this
 * view and then caches its child views, so every setter after construction writes straight to a
 * cached widget. Callers fill the card through the setters and loadImage, and attach their own
 * listeners to the three buttons and the card. Saved state holds only the superclass state wrapped
 * in a BundleSavedState.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class CommunityNewsView extends BaseCustomView {

    private ImageView image;
    private TextView createByName;
    private TextView date;
    private TextView title;
    private TextView referrer;
    private CardView cardView;
    private Button likeButton;
    private Button dislikeButton;
    private Button replyButton;

    /**
     * Inflating must come before bindViews: findViewById finds nothing until the layout is
     * attached, and every setter would then throw NullPointerException on a null field.
     */
    public CommunityNewsView(Context context) {
        super(context);
        inflateContent();
        bindViews();
    }

    private void inflateContent() {
        // Passing this as the root attaches the layout's views as children of this view, so
        // findViewById on this view can reach them.
        inflate(getContext(), R.layout.item_community_news, this);
    }

    private void bindViews() {
        image = (ImageView) findViewById(R.id.iv_image_community_news_item);
        createByName = (TextView) findViewById(R.id.tv_create_by_community_news_item);
        date = (TextView) findViewById(R.id.tv_date_community_news_item);
        title = (TextView) findViewById(R.id.tv_title_community_news_item);
        referrer = (TextView) findViewById(R.id.tv_referrer_community_news_item);
        cardView = (CardView) findViewById(R.id.card_view_news_community);
        likeButton = (Button) findViewById(R.id.btn_community_news_item_like);
        dislikeButton = (Button) findViewById(R.id.btn_community_news_item_dislike);
        replyButton = (Button) findViewById(R.id.btn_community_news_item_reply);
    }

    /**
     * Glide loads asynchronously into image. A null context skips the request, and the image keeps
     * whatever drawable it already had.
     */
    public void loadImage(String imageUrl, Context context) {
        if (context != null) {
            Glide.with(context)
                    .load(imageUrl)
                    .into(image);
        }
    }

    /**
     * Returns the cached button so callers can change it directly, for example its selection or
     * text, outside the setters below.
     */
    public Button getBtnDisLike() {
        return dislikeButton;
    }

    public Button getBtnLike() {
        return likeButton;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object made by onSaveInstanceState below; any other Parcelable type
        // throws ClassCastException here.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());
        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the superclass state goes in; none of this view's text, counts or selection is
        // written into the saved state here.
        BundleSavedState bundleSavedState = new BundleSavedState(superState);
        return bundleSavedState;
    }

    public void setBtnDisLikeOnClickListener(OnClickListener l) {
        dislikeButton.setOnClickListener(l);
    }

    public void setBtnLikeOnClickListener(OnClickListener l) {
        likeButton.setOnClickListener(l);
    }

    public void setBtnReplyOnClickListener(OnClickListener l) {
        replyButton.setOnClickListener(l);
    }

    public void setCreateByName(String name) {
        createByName.setText(name);
    }

    public void setDate(long unixDate) {
        // The Unix date and the context go to timeAgo, and its result becomes the date text as is.
        date.setText(Utils.getInstance().timeAgo(unixDate, getContext()));
    }

    public void setDisLikeCount(int disLikeCount) {
        dislikeButton.setText(String.valueOf(disLikeCount));
    }

    public void setHasDislike(int hasDislike) {
        // Only the value 1 selects the button. 0, 2 or any other value clears the selection, so a
        // selector background shows its unselected look.
        if (hasDislike == 1) {
            dislikeButton.setSelected(true);
        } else {
            dislikeButton.setSelected(false);
        }
    }

    public void setHasLike(int hasLike) {
        if (hasLike == 1) {
            likeButton.setSelected(true);
        } else {
            likeButton.setSelected(false);
        }
    }

    public void setLikeCount(int likeCount) {
        // The count is shown as plain decimal text; for example, 12 shows as "12".
        likeButton.setText(String.valueOf(likeCount));
    }

    /**
     * A listener set on this view goes to the inner card instead, so taps on the card reach it and
     * the root view itself gets no listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        cardView.setOnClickListener(l);
    }

    public void setReferrer(String referrer) {
        // Builds "<referrer label> : <referrer>"; for example, a referrer of "forum" shows as the
        // label followed by " : forum". A null referrer is joined as the text "null".
        this.referrer.setText(String.valueOf(getContext().getString(R.string.referrer_news_community) + " : " + referrer));
    }

    public void setReplyCount(int replyCount) {
        replyButton.setText(String.valueOf(replyCount));
    }

    public void setTitle(String topic) {
        title.setText(topic);
    }
}
