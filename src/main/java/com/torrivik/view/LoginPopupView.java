/*
 * Builds the content of a login prompt shown in a dialog that the caller supplies, from the
 * view_popup_login layout. "Not now" only closes the dialog. "Login" closes it, opens
 * IntroActivity and finishes the given activity. The dialog and the activity are stored as fields
 * and are read only when a button is tapped.
 */
package com.torrivik.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.torrivik.R;
import com.torrivik.activity.IntroActivity;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class LoginPopupView extends BaseCustomView {
    private Button notNowButton;
    private Button loginButton;
    private Activity activity;
    private Dialog dialog;

    public LoginPopupView(Context context, Activity activity, Dialog dialog) {
        super(context);
        this.dialog = dialog;
        this.activity = activity;
        inflateLayout();
        initViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.view_popup_login, this);
    }

    private void initViews() {
        notNowButton = findViewById(R.id.btn_not_now_popup_login);
        loginButton = findViewById(R.id.btn_login_popup_login);

        notNowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking isShowing first skips dismissing a dialog that is already closed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the activity finishes, so it is not left attached to
                // a window that is going away.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The intent is built with this view's context but started from the stored
                // activity, which is then finished, so the intro screen replaces the current one.
                Intent intent = new Intent(getContext(), IntroActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });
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

}
