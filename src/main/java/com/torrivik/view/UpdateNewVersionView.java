/*
 * Presents an update prompt with an update-now button and a "later" text, each taking a click
 * action from the caller through its own setter. Layout inflation must come before bindViews, as
 * the constructor ensures, because the child lookups need the inflated views.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class UpdateNewVersionView extends BaseCustomView {

    private Button updateNowButton;
    private TextView laterText;

    public UpdateNewVersionView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.view_update_new_version, this);
    }

    private void bindViews() {
        updateNowButton = findViewById(R.id.btn_update_now);
        laterText = findViewById(R.id.tv_later_update);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the BundleSavedState built in onSaveInstanceState; any other Parcelable
        // throws ClassCastException.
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

    public void setBtnUpdateNowOnClickListener(View.OnClickListener listener){
        updateNowButton.setOnClickListener(listener);
    }

    public void setTvLaterOnClickListener(View.OnClickListener listener){
        // The "later" option is a TextView, so taps on the text itself trigger this second choice.
        laterText.setOnClickListener(listener);
    }
}
