/*
 * Displays a single image, loaded from a URL, in a full-view popup layout and passes clicks on
 * that image to a caller's listener. Its saved state carries only the superclass state, wrapped in
 * a BundleSavedState.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.util.AppLog;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class FullImagePopup extends BaseCustomView
{
    private ImageView fullImage;

    public FullImagePopup(Context context)
    {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout()
    {
        FrameLayout.inflate(getContext(), R.layout.view_full_popup, this);

    }

    private void bindViews()
    {
        fullImage = (ImageView) findViewById(R.id.iv_full_popup);
    }

    public void loadImage(String imageURL, Context context)
    {
        AppLog.debug("ImageFullPopUp" , imageURL);
        // The background is made transparent before the load starts, so nothing is drawn behind
        // the image area while it is still empty.
        fullImage.setBackgroundResource(R.color.transparent);
        // The load request is tied to this view rather than to the passed context.
        Glide.with(this).load(imageURL).into(fullImage);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());

        bundleSavedState.getBundle();

    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        Parcelable parcelable = super.onSaveInstanceState();
        return new BundleSavedState(parcelable);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener goes to the image, not to this container.
        fullImage.setOnClickListener(l);
    }
}
