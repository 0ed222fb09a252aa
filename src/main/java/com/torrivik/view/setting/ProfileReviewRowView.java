/*
 * Holds the views that every review-history row shares. A subclass passes its layout and four view
 * ids, the constructor inflates the layout into this view and keeps the four views, and the
 * setters fill them in. Saved state is an empty BundleSavedState wrapped around the superclass
 * state.
 */
package com.torrivik.view.setting;

import android.content.Context;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

/**
 * Row of one of the profile's review histories: an image and a name, the review text and how long
 * ago it was written. Each history gives its own layout and view ids.
 */
public class ProfileReviewRowView extends BaseCustomView {

    private final ImageView image;
    private final TextView nameText;
    private final TextView contentText;
    private final TextView recentlyDateText;

    protected ProfileReviewRowView(Context context, int layout, int imageId, int nameId, int contentId, int dateId) {
        super(context);
        // The layout is inflated into this view itself, so the findViewById calls below search the
        // row's own layout; an id that is missing from it leaves the field null.
        inflate(getContext(), layout, this);
        image = (ImageView) findViewById(imageId);
        nameText = (TextView) findViewById(nameId);
        contentText = (TextView) findViewById(contentId);
        recentlyDateText = (TextView) findViewById(dateId);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast holds only for state that onSaveInstanceState produced; the inner super state
        // is what the parent class expects back.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    protected void loadImage(String url) {
        // Glide loads the url asynchronously and sets the image on this row's ImageView when it is
        // ready.
        Glide.with(getContext()).load(url).into(image);
    }

    protected void setName(String name) {
        nameText.setText(name);
    }

    public void setTvContent(String content) {
        contentText.setText(content);
    }

    /**
     * date is "yyyy-MM-dd HH:mm:ss" text, shown as time ago.
     */
    public void setTvRecentlyDate(String date) {
        recentlyDateText.setText(Utils.getInstance().timeAgoPz(date, getContext()));
    }
}
