/*
 * Shows one profile-setting row: the constructor inflates item_profile_setting into this view,
 * then looks up the TextView that setTvSettingItem fills, an order required because the lookup
 * needs the inflated children. Saved state is wrapped in a BundleSavedState, and BaseCustomView
 * saves only this view, not its children.
 */
package com.torrivik.view.setting;

import android.content.Context;
import android.os.Parcelable;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ProfileSettingItemView extends BaseCustomView {

    TextView settingText;

    public ProfileSettingItemView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout(){
        inflate(getContext(), R.layout.item_profile_setting, this);
    }

    private void bindViews(){
        settingText = (TextView) findViewById(R.id.tv_setting_profile);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the BundleSavedState built by onSaveInstanceState; any other Parcelable
        // throws ClassCastException.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState ss = new BundleSavedState(superState);

        return ss;
    }

    public void setTvSettingItem(String itemSettingName){
        settingText.setText(itemSettingName);
    }
}
