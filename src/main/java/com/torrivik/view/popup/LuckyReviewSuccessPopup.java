/*
 * A popup body confirming a successful lucky-event review. The constructor inflates its layout
 * into this view and binds the single back-to-home button, whose click action the caller supplies.
 */
package com.torrivik.view.popup;

import android.app.Activity;
import android.os.Parcelable;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class LuckyReviewSuccessPopup extends BaseCustomView {

    private AppCompatButton backToHomeButton;

    public LuckyReviewSuccessPopup(Activity activity) {
        // Built on the activity, like the other views here.
        super(activity);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.view_popup_lucky_event_review_success, this);
    }

    private void bindViews() {
        backToHomeButton = findViewById(R.id.btn_back_to_home_lucky_review);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Restoring expects the BundleSavedState from onSaveInstanceState; any other Parcelable
        // fails the cast.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState savedState = new BundleSavedState(superState);
        return savedState;
    }

    /**
     * No listener is attached by default, so the button does nothing until this is called.
     */
    public void setBtnBackToHomeOnClickListener(OnClickListener listener) {
        backToHomeButton.setOnClickListener(listener);
    }
}
