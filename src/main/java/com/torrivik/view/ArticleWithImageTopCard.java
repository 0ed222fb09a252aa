/*
 * Builds an article card with the image on top, a title, a date, a progress bar and an inner
 * clickable card; unlike the other article cards it binds no author view. Callers fill the views
 * through the getters. The constructor inflates, then binds. Clicks go to the inner card, and
 * saved state holds only the superclass state.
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

public class ArticleWithImageTopCard extends BaseCustomView {

    private AppCompatImageView ivBackground;
    private TextView tvTitle;
    private TextView tvDate;
    private CardView cardView;
    private ProgressBar progressBar;

    public ArticleWithImageTopCard(final Context context) {
        super(context);
        // Order matters: the lookups in bindViews succeed only after the layout is inflated into
        // this view.
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_card_article_with_image_top, this);
    }

    private void bindViews() {
        this.ivBackground = (AppCompatImageView) findViewById(R.id.iv_bg_article_with_image_top);
        this.tvTitle = (TextView) findViewById(R.id.tv_title_card_article_with_image_top);
        this.tvDate = (TextView) findViewById(R.id.tv_date_card_article_with_image_top);
        this.cardView = (CardView) findViewById(R.id.card_view_article_with_image_top);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar_load_image_card_article_top);
    }

    public AppCompatImageView getIvBgArticle() {
        return ivBackground;
    }

    public ProgressBar getProgressBarImage() {
        return progressBar;
    }

    public TextView getTvDate() {
        return tvDate;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // Casting requires the BundleSavedState returned by onSaveInstanceState; another type
        // throws ClassCastException.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        // No card-specific data is stored, only the superclass state.
        return new BundleSavedState(superState);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Forwards the listener to the CardView, so taps on the card, not the outer container,
        // trigger it.
        this.cardView.setOnClickListener(listener);
    }
}
