/*
 * Builds an article card with the image on the left, plus a title, author, date, progress bar and
 * clickable inner card. Callers fill the text through the getters, and setImage loads the picture
 * from a URL string with Glide. The constructor inflates the layout before binding. Click
 * listeners go to the inner card, and saved state carries only the superclass state.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ArticleWithImageLeftCard extends BaseCustomView {

    private AppCompatImageView ivBackground;
    private TextView tvTitle;
    private TextView tvAuthor;
    private TextView tvDate;
    private CardView cardView;
    private ProgressBar progressBar;

    public ArticleWithImageLeftCard(final Context context) {
        super(context);
        // Inflation must come first; bindViews finds children that exist only after the layout is
        // attached.
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_card_article_with_image_left, this);
    }

    private void bindViews() {
        this.ivBackground = (AppCompatImageView) findViewById(R.id.iv_bg_article_with_image_left);
        this.tvTitle = (TextView) findViewById(R.id.tv_title_card_article_with_image_left);
        this.tvAuthor = (TextView) findViewById(R.id.tv_author_card_article_with_image_left);
        this.tvDate = (TextView) findViewById(R.id.tv_date_card_article_with_image_left);
        this.cardView = (CardView) findViewById(R.id.card_view_article_with_image_left);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar_load_image_card_article_left);
    }

    public AppCompatImageView getIvBgArticle() {
        return ivBackground;
    }

    public ProgressBar getProgressBarImage() {
        return progressBar;
    }

    public TextView getTvAuthor() {
        return tvAuthor;
    }

    public TextView getTvDate() {
        return tvDate;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // The state must be the BundleSavedState from onSaveInstanceState, or the cast throws
        // ClassCastException.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        // Wraps only the superclass state, with no fields of this card.
        return new BundleSavedState(superState);
    }

    public void setImage(String image) {
        // Glide.with needs a context, so the load is skipped when none is attached; otherwise the
        // image is fetched asynchronously and set into the image view when ready.
        if (getContext() != null) {
            Glide.with(getContext()).load(image)
                    .into(ivBackground);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Routes taps on the inner card to the listener instead of registering it on this
        // container.
        this.cardView.setOnClickListener(listener);
    }
}
