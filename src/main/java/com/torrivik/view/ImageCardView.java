/*
 * Displays a clickable card with an image, a title text that takes the image's place when a
 * fallback load fails, and a separate overline text. Both load methods set which of image and
 * title is visible before starting the Glide request. So a card that last showed its fallback
 * title shows the image slot again. Clicks set on this view are forwarded to the inner card.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ImageCardView extends BaseCustomView {

    private CardView cardView;
    private ImageView imageView;
    private TextView titleText;
    private TextView lineOverText;

    public ImageCardView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_card_image, this);
    }

    private void bindViews() {
        cardView = (CardView) findViewById(R.id.cv_card_image);
        imageView = (ImageView) findViewById(R.id.iv_card_image);
        titleText = (TextView) findViewById(R.id.tv_card_image);
        lineOverText = findViewById(R.id.tv_line_over);
    }

    public void loadImage(String url, Context context){
        imageView.setVisibility(VISIBLE);
        titleText.setVisibility(GONE);
        Glide.with(context).load(url).into(imageView);
    }

    // Falls back to showing the title text when the image fails to load
    public void loadImageWithFallback(String url, final String title, Context context) {

        imageView.setVisibility(VISIBLE);
        titleText.setVisibility(GONE);
        // On failure the image is hidden and the title is shown. Returning false from both
        // callbacks lets Glide carry on with its normal handling of the target.
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageView.setVisibility(GONE);
                titleText.setVisibility(VISIBLE);
                if (title != null) {
                    titleText.setText(title);
                } else {
                    // An empty string clears any title left over from an earlier bind of the same
                    // card.
                    titleText.setText("");
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        final BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    /**
     * The listener is attached to the inner CardView rather than registered on this view itself.
     */
    @Override
    public void setOnClickListener(OnClickListener onclicklistenr)
    {
        cardView.setOnClickListener(onclicklistenr);
    }

    /**
     * This is an overload, not View's four-argument setPadding. It pads only the image, by the
     * same number of pixels on every side.
     */
    public void setPadding(int pixcel)
    {
        imageView.setPadding(pixcel, pixcel, pixcel, pixcel);
    }

    public void setScaleType(ImageView.ScaleType scaleType)
    {
        imageView.setScaleType(scaleType);
    }

    /**
     * The overline text and its visibility are set apart from the image and title swap done by the
     * load methods.
     */
    public void setTextTvLineOver(String detail) {
        lineOverText.setText(detail);
    }

    public void setTvLineOverVisibility(int visibility) {
        lineOverText.setVisibility(visibility);
    }
}
