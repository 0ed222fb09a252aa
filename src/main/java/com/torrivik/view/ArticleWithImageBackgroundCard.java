/*
 * Builds an article card whose layout holds a background image, title, author, date, sponsored
 * label and an image-loading progress bar. Callers fill these through the getters and toggle the
 * sponsored label. The constructor inflates the layout before binding, and binding looks up the
 * child views. Clicks are routed to the inner card, and saved state wraps only the superclass
 * state.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ArticleWithImageBackgroundCard extends BaseCustomView {

    private AppCompatImageView ivBackground;
    private TextView tvTitle;
    private TextView tvAuthor;
    private TextView tvDate;
    private CardView cardView;
    private ProgressBar progressBar;
    private TextView tvSponsored;

    public ArticleWithImageBackgroundCard(final Context context) {
        super(context);
        // Must follow inflateLayout, because findViewById only searches children that exist once
        // the layout is attached.
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        // Passing this as the root attaches the inflated layout directly as children of this view.
        inflate(getContext(), R.layout.item_card_article_with_image_background, this);
    }

    private void bindViews() {
        this.ivBackground = (AppCompatImageView) findViewById(R.id.iv_bg_article_with_image);
        this.tvTitle = (TextView) findViewById(R.id.tv_title_card_article_with_image_background);
        this.tvAuthor = (TextView) findViewById(R.id.tv_author_card_article_with_image_background);
        this.tvDate = (TextView) findViewById(R.id.tv_date_card_article_with_image_background);
        this.cardView = (CardView) findViewById(R.id.card_view_article_with_image_background);
        this.tvSponsored = findViewById(R.id.tv_sponsored_card_article_with_image_background);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar_load_image_card_article_background);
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
        // The cast requires the BundleSavedState produced by onSaveInstanceState; any other
        // Parcelable throws ClassCastException.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        // Adds no data of its own, so restoring only hands the superclass state back.
        return new BundleSavedState(superState);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener goes to the inner CardView, so taps on the card reach it and this outer
        // container keeps no listener.
        this.cardView.setOnClickListener(listener);
    }

    public void setVisibleSponsored(boolean isVisibleSponsored) {
        // GONE rather than INVISIBLE, so a hidden label frees its space in the layout.
        if (isVisibleSponsored) {
            tvSponsored.setVisibility(VISIBLE);
        } else {
            tvSponsored.setVisibility(GONE);
        }
    }
}
