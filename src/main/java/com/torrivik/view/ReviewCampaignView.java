/*
 * Shows a review campaign card made of an image and a button. The constructor inflates
 * item_review_campaign and caches the image, button and card. setColorBtn builds the button's
 * background from a color string, setImage loads the picture with Glide, and click listeners go to
 * the card. Saved state holds only the superclass state.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ReviewCampaignView extends BaseCustomView {

    private AppCompatImageView image;
    private AppCompatButton button;
    private CardView cardView;

    public ReviewCampaignView(Context context) {
        super(context);
        inflateContent();
        bindViews();
    }

    private void inflateContent() {
        inflate(getContext(), R.layout.item_review_campaign, this);
    }

    private void bindViews() {
        image = (AppCompatImageView) findViewById(R.id.iv_item_review_campaign);
        button = (AppCompatButton) findViewById(R.id.btn_review_campaign_item);
        cardView = (CardView) findViewById(R.id.card_review_campaign);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any Parcelable other than a BundleSavedState throws ClassCastException.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());
        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState bundleSavedState = new BundleSavedState(superState);
        return bundleSavedState;
    }

    public void setColorBtn(String color) {
        // Both gradient stops get the same parsed color, so the fill is a single solid color.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the
        // button is then left unchanged.
        int[] colors = new int[2];
        colors[0] = Color.parseColor(color);
        colors[1] = Color.parseColor(color);

        GradientDrawable reviewBtnBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // The corner radius is 15 dp converted to pixels by dpToPx.
        float radii = Utils.getInstance().dpToPx(15.0F);
        // only the top-left corner is rounded
        reviewBtnBg.setCornerRadii(new float[]{radii, radii, 0, 0, 0, 0, 0, 0});
        // The new drawable replaces the button's whole background, including anything the layout
        // gave it.
        button.setBackgroundDrawable(reviewBtnBg);
    }

    public void setImage(String imageUrl) {
        // When there is no context, nothing is loaded, and the image keeps its current drawable.
        if (getContext() != null) {
            Glide.with(getContext())
                    .load(imageUrl)
                    .into(image);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // A listener set on this view goes to the card, so taps on the card reach it.
        cardView.setOnClickListener(l);
    }
}
