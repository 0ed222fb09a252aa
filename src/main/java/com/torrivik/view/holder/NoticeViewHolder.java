/*
 * Wraps a RecyclerView row whose item view must be a RewardItemView; the constructor casts it once
 * and getNoticeView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.view.RewardItemView;

public class NoticeViewHolder extends RecyclerView.ViewHolder {
    RewardItemView noticeView;
    public NoticeViewHolder(View view) {
        super(view);
        noticeView = (RewardItemView) view;
    }

    public RewardItemView getNoticeView() {
        return noticeView;
    }
}
