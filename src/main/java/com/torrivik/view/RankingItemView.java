/*
 * Builds a ranking banner from the item_ranking layout and gives setters for its image, title and
 * category name. The three child views are looked up once in the constructor and reused by every
 * setter.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

/**
 * Ranking category banner: the category image with a ranking title above the category name. The
 * adapter sizes the banner and handles its clicks.
 */
public class RankingItemView extends BaseCustomView {

    private ImageView rankingImage;
    private TextView rankingTitleText;
    private TextView categoryNameText;

    public RankingItemView(Context context) {
        super(context);
        // Inflation must come before bindViews, because findViewById only finds the children once
        // the layout is inside this view.
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_ranking, this);
    }

    private void bindViews() {
        rankingImage = (ImageView) findViewById(R.id.iv_ranking_item);
        rankingTitleText = (TextView) findViewById(R.id.tv_ranking_title_item);
        categoryNameText = (TextView) findViewById(R.id.tv_ranking_category_item);
    }

    public void loadImage(String url, Context context) {
        // Glide is tied to the passed context rather than this view's own, so the request follows
        // that context's lifecycle.
        Glide.with(context).load(url).into(rankingImage);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Unwraps the BundleSavedState built by onSaveInstanceState and restores the parent from
        // its super state.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());

        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return new BundleSavedState(parcelable);
    }

    /**
     * name is a string resource name, looked up at run time like the other category names.
     */
    public void setRankingCategoryName(String name) {
        categoryNameText.setText(Utils.getInstance().getStringResourceByName(name));
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setRankingTitleVisibility(int visibility) {
        rankingTitleText.setVisibility(visibility);
    }

    public void setTvRankingTitle(String title) {
        rankingTitleText.setText(title);
    }
}
