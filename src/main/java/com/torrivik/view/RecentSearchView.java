/*
 * Shows one recent-search row with a text and an icon, from the item_search layout. Construction
 * inflates the layout and finds both children, and callers then set the text and may hide the
 * icon.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class RecentSearchView extends BaseCustomView {
    private TextView recentText;
    private ImageView recentImage;

    public RecentSearchView(Context context) {
        super(context);
        this.inflateLayout();
        this.initViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(this.getContext(), R.layout.item_search, this);
    }

    private void initViews() {
        this.recentText = (TextView) this.findViewById(R.id.tvRecent);
        this.recentImage = (ImageView) this.findViewById(R.id.imageRecent);
    }

    public void hideImage() {
        // INVISIBLE keeps the icon's space, so the text stays where it would be if the icon were
        // shown. Nothing here makes the icon visible again.
        this.recentImage.setVisibility(View.INVISIBLE);
    }

    protected void onRestoreInstanceState(Parcelable state) {
        BundleSavedState customViewState = (BundleSavedState) state;
        super.onRestoreInstanceState(customViewState.getSuperState());
        customViewState.getBundle();
    }

    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    public void setText(String text) {
        this.recentText.setText(text);
    }

    public void setText(SpannableStringBuilder stringBuilder) {
        // This overload keeps any spans in the builder, such as styled parts of the text, while
        // the String overload sets plain text.
        this.recentText.setText(stringBuilder);
    }
}
