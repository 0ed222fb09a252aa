/*
 * Holds the content of a popup asking the user to read a review, from the view_popup_read_review
 * layout, with a read button, a "later" text and a close image. The view sets no click behavior of
 * its own. The caller supplies one listener for the read action and another for the later text and
 * close image.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ReadReviewPopupView extends BaseCustomView {
    private Button readReviewButton;
    private TextView laterText;
    private ImageView closeImage;

    public ReadReviewPopupView(Context context) {
        super(context);
        inflateLayout();
        initViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.view_popup_read_review, this);
    }

    private void initViews() {
        readReviewButton = findViewById(R.id.btn_read_review_popup_read_review);
        laterText = findViewById(R.id.tv_later_popup_read_review);
        closeImage = findViewById(R.id.iv_close_popup_read_review);



    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        BundleSavedState customViewState = (BundleSavedState) state;
        super.onRestoreInstanceState(customViewState.getSuperState());
        customViewState.getBundle();

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    public void setBtnReadReviewOnClickListener(OnClickListener onClickListener) {
        // The button does nothing until a listener is given, and each call replaces the previous
        // one.
        this.readReviewButton.setOnClickListener(onClickListener);
    }

    public void setTvLaterOnClickListener(OnClickListener onClickListener) {
        // Both the later text and the close image get the same listener, so tapping either runs
        // the same code, and a later call replaces the listener on both.
        this.laterText.setOnClickListener(onClickListener);
        this.closeImage.setOnClickListener(onClickListener);
    }
}
