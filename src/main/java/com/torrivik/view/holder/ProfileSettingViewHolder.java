/*
 * Wraps a RecyclerView row whose item view must be a ProfileSettingItemView, cast once in the
 * constructor so an adapter can reach it through getProfileSettingView, for example to call
 * setTvSettingItem.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ProfileSettingViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.setting.ProfileSettingItemView profileSettingView;
    public ProfileSettingViewHolder(View view) {
        super(view);
        profileSettingView = (com.torrivik.view.setting.ProfileSettingItemView) view;
    }

    public com.torrivik.view.setting.ProfileSettingItemView getProfileSettingView() {
        return profileSettingView;
    }
}
