/*
 * Renders a video card. The constructor inflates item_video_youtube and caches its children, and
 * the owner then fills in the channel name, logo, thumbnail, title, status and description through
 * setters. Clicks for the whole view are routed to the inner CardView. The show/hide button and
 * the description view are exposed, so a caller can toggle the description itself. Images load
 * through Glide with the view's own context, and the channel logo is circle-cropped.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.util.AppLog;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class YoutubeVideoView extends BaseCustomView {
    private ImageView thumbnail;
    private ImageView channelLogo;
    private TextView channelName;
    private TextView youtubeNameStatus;
    private TextView titleText;
    private AppCompatImageButton showHideButton;
    private TextView descriptionText;
    private CardView cardView;

    public YoutubeVideoView(Context context) {
        super(context);

        inflateLayout();
        // cardView is bound here, so the setOnClickListener override works for any call after
        // construction.
        bindViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_video_youtube, this);
    }

    private void bindViews() {
        thumbnail = findViewById(R.id.iv_thumbnails);
        channelLogo = findViewById(R.id.iv_channel_name);
        channelName = findViewById(R.id.tv_channel_name);
        youtubeNameStatus = findViewById(R.id.tv_youtube_name_status);
        titleText = findViewById(R.id.tv_title_custom_video);
        showHideButton = findViewById(R.id.ibtn_show_hide_des_youtube);
        descriptionText = findViewById(R.id.tv_description_youtube);
        cardView = findViewById(R.id.cardView_video_youtube);
    }

    public AppCompatImageButton getIbtnShowHide() {
        // Exposed together with getTvDescription, so a caller can change both views directly.
        return showHideButton;
    }

    public TextView getTvDescription() {
        return descriptionText;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Throws ClassCastException unless the state is the BundleSavedState made in
        // onSaveInstanceState.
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

    public void setChannelName(String name) {
        channelName.setText(name);
    }

    public void setChannelThumbNail(String url) {
        // Appending "" turns a null url into the text "null", so the log call always gets a
        // string.
        AppLog.debug("setChannelThumbNail", url + "");
        if (getContext() != null) {
            // The logo is circle-cropped, and the load is skipped when no context is present.
            Glide.with(getContext())
                    .load(url)
                    .apply(new RequestOptions().circleCrop())
                    .into(channelLogo);
        }
    }

    public void setDescription(String des) {
        descriptionText.setText(des);
    }

    // Clicks go to the card instead of this view
    @Override
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        cardView.setOnClickListener(listener);
    }

    public void setShowHide(OnClickListener onClickListener) {
        showHideButton.setOnClickListener(onClickListener);
    }

    public void setThumbNail(String url) {
        // As in setChannelThumbNail, a null url is logged as "null" rather than passed on as null.
        AppLog.debug("setThumbNail", url + "");
        if (getContext() != null) {
            Glide.with(getContext())
                    .load(url)
                    .into(thumbnail);
        }
    }

    public void setTitleCustomVideo(String title) {
        titleText.setText(title);
    }

    public void setYoutubeNameStatus(String status) {
        youtubeNameStatus.setText(status);
    }
}
