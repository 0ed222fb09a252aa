/*
 * Inflates a popup layout that holds one button and exposes only that button's click handling,
 * through setBtnSeeReviewOnClickListener. The constructor inflates and then looks up the button,
 * so the setter can be used as soon as construction returns. Saved state carries only the
 * superclass state, and restore expects the BundleSavedState that onSaveInstanceState creates.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Button;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ReviewSuccessPopupView extends BaseCustomView {

    private Button seeReviewButton;

    public ReviewSuccessPopupView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.view_popup_event_review_success, this);
    }

    private void bindViews() {
        seeReviewButton = findViewById(R.id.btn_see_your_review_popup_event_success);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        Bundle savedData = ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState bs = new BundleSavedState(superState);
        return bs;
    }

    public void setBtnSeeReviewOnClickListener(OnClickListener listener){
        seeReviewButton.setOnClickListener(listener);
    }
}
