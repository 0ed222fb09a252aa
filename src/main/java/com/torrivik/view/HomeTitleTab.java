/*
 * Home-screen tab header that inflates a layout holding one text view and lets callers set its
 * title. State saving only wraps and unwraps the superclass state in a BundleSavedState.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class HomeTitleTab extends BaseCustomView {

    private TextView titleText;

    public HomeTitleTab(Context context) {
        super(context);
        inflateLayout();
        // bindViews must follow inflation, because the title text view exists only once the layout
        // has been added to this view.
        bindViews();
    }

    private void inflateLayout(){
        FrameLayout.inflate(getContext() , R.layout.item_title_tab_home , this);
    }

    private void bindViews(){
        titleText = findViewById(R.id.tv_title_tab_home);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Restoring expects the BundleSavedState created by onSaveInstanceState; any other
        // Parcelable type would fail this cast.
        BundleSavedState bundleSavedState = (BundleSavedState)state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());

        bundleSavedState.getBundle();


    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return new BundleSavedState(parcelable);
    }


    public void setTextTitle(String title){
        titleText.setText(title);
    }
}
