/*
 * Wraps a RecyclerView row whose item view must be a NotificationMessageView, casting it once in
 * the constructor so getAvatarView returns it without further casts.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AvatarViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.NotificationMessageView avatarView;
    public AvatarViewHolder(View view) {
        super(view);
        avatarView = (com.torrivik.view.NotificationMessageView) view;
    }

    public com.torrivik.view.NotificationMessageView getAvatarView() {
        return avatarView;
    }
}
