/*
 * Inflates the promo popup layout into itself at construction and adds only state handling: saving
 * wraps the parent's state in a BundleSavedState, and restoring unwraps it.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

/**
 * Short notice shown in a dialog when the promotion tab is opened. It holds no data of its own;
 * the caller decides how long it stays.
 */
public class PromoPopupView extends BaseCustomView {

    public PromoPopupView(Context context) {
        super(context);
        inflateLayout();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.view_popup_promo, this);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast matches what onSaveInstanceState returns, and the inner super state must still
        // go to the parent so the base view restores itself.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());

        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return new BundleSavedState(parcelable);
    }
}
