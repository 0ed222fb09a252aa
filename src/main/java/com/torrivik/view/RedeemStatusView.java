/*
 * Shows a redeem status message with an OK button, from the view_redeem_status layout.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.Button;
import android.widget.FrameLayout;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class RedeemStatusView extends BaseCustomView {
    private Button okButton;

    public RedeemStatusView(Context context) {
        super(context);
        inflateLayout();
        initViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.view_redeem_status, this);
    }

    private void initViews() {
        this.okButton = (Button) findViewById(R.id.btn_ok_reward_detail_status);
    }

    /**
     * The state must be the BundleSavedState built by onSaveInstanceState, since it is cast
     * without a check before the wrapped superclass state is passed up.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        BundleSavedState customViewState = (BundleSavedState) state;
        super.onRestoreInstanceState(customViewState.getSuperState());
        customViewState.getBundle();
    }

    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    /**
     * This overrides View.setOnClickListener, so a listener set on this view goes only to the OK
     * button, and taps elsewhere in the view do not reach it.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.okButton.setOnClickListener(onClickListener);
    }
}
