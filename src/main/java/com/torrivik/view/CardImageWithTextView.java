/*
 * Shows a card with a remotely loaded image, a name label and a selectable background, and puts a
 * text label in the image's place when the image cannot be loaded. The constructor inflates the
 * layout into this view before bindViews looks up the children, so the child fields exist only
 * after both calls. loadImage switches visibility between the image and the fallback text. Clicks
 * go to the inner card rather than to this view.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class CardImageWithTextView extends BaseCustomView {

    private CardView cardView;
    private ImageView image;
    /**
     * Takes the place of image when a load fails; it and image are always kept in opposite
     * visibility.
     */
    private TextView fallbackText;
    private TextView nameText;
    private ImageView backgroundImage;

    public CardImageWithTextView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_card_image_with_text, this);
    }

    private void bindViews() {
        cardView = findViewById(R.id.cv_card_image_with_text);
        image = findViewById(R.id.iv_card_image_with_text);
        fallbackText = findViewById(R.id.tv_card_image_with_text);
        nameText = findViewById(R.id.tv_card_name_with_text);
        backgroundImage = findViewById(R.id.iv_background_card_image_with_text);
    }

    public void loadImage(String url, final String word, Context context) {
        // Resets to the image state first, because a reused view may still be showing the fallback
        // text from an earlier failed load.
        image.setVisibility(VISIBLE);
        fallbackText.setVisibility(GONE);

        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        image.setVisibility(GONE);
                        fallbackText.setVisibility(VISIBLE);
                        // word is used as a string resource name and looked up through Utils; a
                        // null word sets empty text so fallback text from a previous item does not
                        // stay on screen.
                        if (word != null) {
                            fallbackText.setText(Utils.getInstance().getStringResourceByName(word));
                        } else {
                            fallbackText.setText("");
                        }

                        // Returning false lets Glide go on with its normal failure handling for
                        // the image target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded drawable into image itself.
                        return false;
                    }
                })
                .into(image);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast needs the state to be the BundleSavedState built in onSaveInstanceState below;
        // any other Parcelable throws ClassCastException.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());

        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();

        BundleSavedState bundleSavedState = new BundleSavedState(parcelable);

        return bundleSavedState;
    }

    public void setName(String name) {
        // name is a resource name, not display text; the label shows the string that Utils finds
        // under that name.
        nameText.setText(Utils.getInstance().getStringResourceByName(name));
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is set on the inner CardView, not on this view itself.
        cardView.setOnClickListener(listener);
    }

    public void setSelectedBackGround(boolean showBackground) {
        backgroundImage.setSelected(showBackground);
    }
}
