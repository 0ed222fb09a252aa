/*
 * Shows one recently viewed item as a single image button loaded from a URL, with taps routed to
 * that button.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class RecentlyViewedView extends BaseCustomView{

    private ImageButton imageButton;

    public RecentlyViewedView(final Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    /** Inflates the view from Layout XML. */
    private void inflateLayout() {
        FrameLayout.inflate(
                getContext(), R.layout.item_recently_view, this);
    }

    /** Finds the view by their ID. */
    private void bindViews() {
        imageButton = this.findViewById(R.id.iv_recently_view);
    }

    /** Loads the image into the component. */

    public void loadImage(String url,Context context) {
        // Loads straight into the button. Glide.with is called without a check, so the context
        // must be non-null.
        Glide.with(context)
                .load(url)
                .into(imageButton);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the BundleSavedState built in onSaveInstanceState; any other type throws a
        // ClassCastException.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Overridden so the listener goes on the inner ImageButton instead of this container.
        // super.setOnClickListener is never reached through this method.
        imageButton.setOnClickListener(onClickListener);
    }
}
