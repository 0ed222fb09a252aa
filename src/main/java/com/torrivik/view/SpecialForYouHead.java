/*
 * Header for the special-for-you section. It inflates its layout, binds the single text view
 * inside it, and lets callers attach a click listener to that text. Saved state only wraps the
 * superclass state in a BundleSavedState.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class SpecialForYouHead extends BaseCustomView {

    private TextView changeLifeStyleText;


    public SpecialForYouHead(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout(){
        FrameLayout.inflate(getContext() , R.layout.item_head_special_for_you , this);
    }

    private void bindViews(){
        changeLifeStyleText = findViewById(R.id.tv_change_my_life_style);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The incoming state must be the BundleSavedState built in onSaveInstanceState; its inner
        // superclass state is what gets handed up.
        BundleSavedState bundleSavedState = (BundleSavedState)state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());

        bundleSavedState.getBundle();


    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return new BundleSavedState(parcelable);
    }

    public void setTvChangeMyLifeStyleOnClickListener(OnClickListener listener){
        // The listener is attached to the text view only, so taps elsewhere on the header do not
        // trigger it.
        this.changeLifeStyleText.setOnClickListener(listener);
    }

}
