/*
 * Shows one community article card with a cover image, title, author avatar and name, and post
 * date, each filled by the owning adapter through setters. Images load through Glide only when a
 * context is supplied, and click listeners are routed to the inner card.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class CommunityArticleView extends BaseCustomView {

    private ImageView articleImage;
    private TextView title;
    private ImageView userImage;
    private TextView username;
    private TextView postDate;
    private CardView card;

    public CommunityArticleView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(),R.layout.item_community_article,this);
    }

    private void bindViews() {
        articleImage = findViewById(R.id.iv_image_community_guide);
        title = findViewById(R.id.tv_title_community_guide);
        userImage = findViewById(R.id.iv_user_image_community_guide);
        username = findViewById(R.id.tv_username_community_guide);
        postDate = findViewById(R.id.tv_post_date_community_guide);
        card = findViewById(R.id.card_communty_article);
    }

    public void loadArticleImage(String imageUrl, Context context) {
        // A null context skips the load, leaving whatever image the view already shows.
        if(context != null) {
            Glide.with(context).load(imageUrl).into(articleImage);
        }
    }

    public void loadUserImage(String profilePicture, Context context) {
        if(context != null) {
            // The avatar is cropped to a circle through a shared circle-crop options instance.
            Glide.with(context).load(profilePicture).apply(RequestOptions.circleCropTransform()).into(userImage);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the BundleSavedState produced by onSaveInstanceState; any other
        // Parcelable throws ClassCastException.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());
        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);

    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        card.setOnClickListener(onClickListener);
    }

    public void setPostDate(String postDate) {
        // Prefixes the localized post_at string and a space; the date text is shown as given,
        // without reformatting.
        this.postDate.setText(String.valueOf(getContext().getString(R.string.post_at)+" "+postDate));
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Sets a drawable resource directly, replacing any image loadUserImage loaded.
     */
    public void setUserImage(int resource) {
        this.userImage.setImageResource(resource);
    }

    public void setUsername(String username) {
        // Prefixes the localized article_by string and a space to the name.
        this.username.setText(String.valueOf(getContext().getString(R.string.article_by)+" "+username));
    }
}
