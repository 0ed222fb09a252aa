/*
 * Shows a popup with an animated guide image and a single button whose click action the caller
 * supplies. The image load starts as soon as the views are bound in the constructor. The button's
 * listener is attached only when setBtnCheckItOutOnClickListener is called.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class HotDealPopupView extends BaseCustomView {

    private ImageView gifImage;
    private Button checkButton;

    public HotDealPopupView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.view_hot_deal_popup, this);
    }

    private void bindViews() {
        gifImage = findViewById(R.id.iv_gif_hot_deal_popup);
        // The guide animation comes from a bundled drawable and is loaded through Glide with this
        // view's own context, during construction.
        Glide.with(getContext())
                .load(R.drawable.hot_deal_guide_gif)
                .into(gifImage);

        checkButton = findViewById(R.id.btn_check_it_out_hotdeal_guide);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the BundleSavedState built in onSaveInstanceState below.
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

    public void setBtnCheckItOutOnClickListener(View.OnClickListener listener){
        checkButton.setOnClickListener(listener);
    }
}
