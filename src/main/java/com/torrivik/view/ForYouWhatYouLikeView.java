/*
 * Shows one category tile with an icon loaded by URL, a name and a heart overlay that marks the
 * tile as chosen. Selection is tracked in its own boolean field, which isSelected reports and
 * setSelected updates along with the heart's visibility. Clicks go to the inner card, and saved
 * state keeps only the superclass state.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ForYouWhatYouLikeView extends BaseCustomView {
    private ImageView ivIcon;
    private TextView tvName;
    private LinearLayout heartLayout;
    private CardView cardView;
    /**
     * Starts false; the heart keeps the visibility its layout declares until setSelected is first
     * called.
     */
    private boolean selected = false;

    public ForYouWhatYouLikeView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_for_you_what_you_like, this);
    }

    private void bindViews() {
        this.ivIcon = (ImageView) findViewById(R.id.iv_for_you_what_you_like);
        this.tvName = (TextView) findViewById(R.id.tv_for_you_what_you_like);
        this.heartLayout = findViewById(R.id.linear_white_heart_for_you_what_you_like);
        this.cardView = findViewById(R.id.card_for_you_mega_cate);
    }

    @Override
    public boolean isSelected() {
        // Reports this class's own flag, which setSelected sets.
        return selected;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // Requires the BundleSavedState from onSaveInstanceState; any other type fails the cast.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        return new BundleSavedState(superState);
    }

    public void setImage(String image) {
        // Without a context, the icon load is skipped; otherwise Glide fills the icon
        // asynchronously.
        if (getContext() != null) {
            Glide.with(getContext()).load(image)
                    .into(ivIcon);
        }
    }

    public void setNameCategory(String nameCategory) {
        this.tvName.setText(nameCategory);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Taps on the inner card, not this container, reach the listener.
        this.cardView.setOnClickListener(listener);
    }

    @Override
    public void setSelected(boolean select) {
        // super.setSelected is not called, so the framework's selected state and any
        // state_selected drawables stay unchanged; only the flag and the heart follow the
        // selection.
        this.selected = select;
        if (select)
            heartLayout.setVisibility(VISIBLE);
        else
            heartLayout.setVisibility(GONE);
    }
}
