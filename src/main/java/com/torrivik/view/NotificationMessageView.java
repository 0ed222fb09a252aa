/*
 * Shows one comment or reply notification: the sender's round picture, the comment or review text,
 * a relative time, an icon for the kind of action and a background that depends on status. The
 * constructor inflates item_notification_message and caches its views, and bind then fills them
 * all from one Comment. Click listeners go to the inner notification layout, which is also exposed
 * through a getter. Saved state holds only the superclass state wrapped in a BundleSavedState.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.product.Comment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class NotificationMessageView extends BaseCustomView {

    private ImageView profileImage;
    private TextView commentDetail;
    private TextView dateTime;
    private LinearLayout notificationLayout;

    private ImageView typeImage;

    public NotificationMessageView(Context context) {
        super(context);
        inflateContent();
        bindViews();
    }

    private void inflateContent() {
        inflate(getContext(), R.layout.item_notification_message, this);
    }

    private void bindViews() {
        profileImage = (ImageView) findViewById(R.id.iv_profile_noti_message);
        commentDetail = (TextView) findViewById(R.id.tv_comment_detail_noti_message);
        typeImage = (ImageView) findViewById(R.id.iv_image_type_noti_message);
        dateTime = (TextView) findViewById(R.id.tv_date_time_noti_message);
        notificationLayout = (LinearLayout) findViewById(R.id.linear_notification_message);
    }

    /**
     * Glide uses the passed mContext, while the date text uses this view's own getContext().
     */
    public void bind(Comment mNotificationMessage, Context mContext) {

        // The options crop the picture to a circle and show ic_user_circle when the load fails.
        RequestOptions myOptions = new RequestOptions();
        myOptions.circleCrop();
        myOptions.error(R.drawable.ic_user_circle);

        AppLog.debug("ImageMessagePicture", String.valueOf(mNotificationMessage.getDisplayImageUrl()));

        Glide.with(mContext)
                .load(mNotificationMessage.getDisplayImageUrl())
                .apply(myOptions)
                .into(profileImage);
        // Type 5 shows the review detail and type 6 the comment detail; any other type leaves the
        // text from an earlier bind.
        if (mNotificationMessage.getType() == 5) {
            commentDetail.setText(mNotificationMessage.getData().getReviewDetail());
        } else if (mNotificationMessage.getType() == 6) {
            commentDetail.setText(mNotificationMessage.getData().getCommentDetail());
        }
        // The create date and the context go to timeAgoPz, which produces the relative time text.
        dateTime.setText(Utils.getInstance().timeAgoPz(mNotificationMessage.getCreateDate(), getContext()));

        String refData = mNotificationMessage.getRefData();
        // refData chooses the small type icon. A null refData makes this String switch throw
        // NullPointerException. Any value not listed leaves the icon from an earlier bind or from
        // the layout.
        switch (refData) {
            case "comment":
                typeImage.setImageResource(R.drawable.ic_comment_noti);
                break;
            case "reply":
                typeImage.setImageResource(R.drawable.ic_reply_noti);
                break;
            case "thumbsup":
                typeImage.setImageResource(R.drawable.ic_like_noti);
                break;
            case "thumbsdown":
                typeImage.setImageResource(R.drawable.ic_dislike_noti);
                break;
            default:
                break;
        }

        // Status 1 gets the white selector and any other value gets the blue one. Both branches
        // set a background, so each bind replaces the previous one.
        if (mNotificationMessage.getStatus() != 1) {
            notificationLayout.setBackgroundResource(R.drawable.selector_blue_noti);
        } else {
            notificationLayout.setBackgroundResource(R.drawable.selector_white);
        }

    }

    /**
     * This is the same layout that receives the listener in setOnClickListener.
     */
    public LinearLayout getLinearNotiMessage() {
        return notificationLayout;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object made by onSaveInstanceState below; any other Parcelable type
        // throws ClassCastException.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());
        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState bundleSavedState = new BundleSavedState(superState);
        return bundleSavedState;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // A listener set on this view goes to the inner layout, so taps on the notification row
        // reach it.
        notificationLayout.setOnClickListener(l);
    }
}
