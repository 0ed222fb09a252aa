/*
 * Shows one reply with a round profile picture, user name, detail text with clickable links, a
 * short relative time and a flag icon. The constructor keeps the fragment manager, detail style
 * and activity for later createClickableLinks calls, then inflates item_reply and caches its
 * views. It can be filled from a reply list (bindReply), a review reply list (bindComment), or
 * through the separate setters. Callers attach listeners to the flag, the name and the picture.
 * Saved state holds only the superclass state.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.reply.CommentListResponse;
import com.torrivik.reply.ReplyComment;
import com.torrivik.reply.ReviewReply;
import com.torrivik.reply.ReviewReplyListResponse;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ReplyItemView extends BaseCustomView {

    private ImageView profileImage;
    private TextView userName;
    private TextView detail;
    private TextView timeAgo;

    private ImageView flagImage;

    private androidx.fragment.app.FragmentManager fragmentManager;
    private int detailStyle;
    private Activity activity;

    /**
     * detailStyle and the two Android objects are not used while building the view; they are kept
     * for each createClickableLinks call.
     */
    public ReplyItemView(Context context, androidx.fragment.app.FragmentManager fragmentManager, int detailStyle, Activity activity) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.detailStyle = detailStyle;
        this.activity = activity;
        inflateContent();
        bindViews();
    }

    private void inflateContent() {
        inflate(getContext(), R.layout.item_reply, this);
    }

    private void bindViews() {
        profileImage = (ImageView) findViewById(R.id.iv_reply_profile);
        userName = (TextView) findViewById(R.id.tv_reply_name);
        detail = (TextView) findViewById(R.id.tv_reply_detail);
        timeAgo = (TextView) findViewById(R.id.tv_reply_time_ago);
        flagImage = (ImageView) findViewById(R.id.iv_flag_reply);
    }

    public void bindReply(CommentListResponse commentListResponse, Context context, int position) {
        // position must be within the replies list, or get throws IndexOutOfBoundsException. The
        // element must be a ReplyComment, or the cast throws ClassCastException.
        ReplyComment replyComment = (ReplyComment) commentListResponse.getReplies().get(position);

        // Crops the picture to a circle and shows ic_user_circle when the load fails; the other
        // image loads below use the same settings.
        RequestOptions myOptions = new RequestOptions();
        myOptions.circleCrop();
        myOptions.error(R.drawable.ic_user_circle);
        Glide.with(context)
                .load(replyComment.getPicture())
                .apply(myOptions)
                .into(profileImage);
        userName.setText(replyComment.getUsername());
        // Plain text goes in first; then the same TextView and text go to createClickableLinks
        // along with the stored fragment manager, style and activity.
        detail.setText(replyComment.getDetail());
        Utils.getInstance().createClickableLinks(detail, replyComment.getDetail(), fragmentManager, detailStyle, activity);
        // The create date here is passed to shortTimeAgoFromString, while bindComment passes its
        // create date to shortTimeAgo.
        timeAgo.setText(Utils.getInstance().shortTimeAgoFromString(replyComment.getCreateDate()));
    }

    public void bindComment(ReviewReplyListResponse commentListResponse, Context context, int position) {
        // Works like bindReply, but each element must be a ReviewReply, or the cast throws
        // ClassCastException.
        ReviewReply reviewReply = (ReviewReply) commentListResponse.getReplies().get(position);
        RequestOptions myOptions = new RequestOptions();
        myOptions.circleCrop();
        myOptions.error(R.drawable.ic_user_circle);
        Glide.with(context)
                .load(reviewReply.getPicture())
                .apply(myOptions)
                .into(profileImage);
        userName.setText(reviewReply.getUsername());
        detail.setText(reviewReply.getDetail());
        Utils.getInstance().createClickableLinks(detail, reviewReply.getDetail(), fragmentManager, detailStyle, activity);
        timeAgo.setText(Utils.getInstance().shortTimeAgo(reviewReply.getCreateDate()));
    }

    /**
     * Loads only the picture, with the same circle crop and fallback as the bind methods.
     */
    public void loadProfileImage(String profilePicture, Context context) {
        RequestOptions myOptions = new RequestOptions();
        myOptions.circleCrop();
        myOptions.error(R.drawable.ic_user_circle);
        Glide.with(context)
                .load(profilePicture)
                .apply(myOptions)
                .into(profileImage);
    }

    /**
     * Returns the flag view so callers can change it directly, next to setFlag and
     * setFlagOnClickListener.
     */
    public ImageView getIvFlag() {
        return flagImage;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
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

    public void setDetail(String detailStr) {
        // Unlike the bind methods, no setText call comes first here; the TextView and text go
        // straight to createClickableLinks.
        Utils.getInstance().createClickableLinks(detail, detailStr, fragmentManager, detailStyle, activity);
    }

    public void setFlag(int flag) {
        // Only 1 selects the flag; any other value clears it.
        if (flag == 1) {
            flagImage.setSelected(true);
        } else {
            flagImage.setSelected(false);
        }
    }

    public void setFlagOnClickListener(OnClickListener l) {
        flagImage.setOnClickListener(l);
    }

    public void setTime(long createDate) {
        // The create date goes to shortTimeAgo, the same call bindComment makes.
        timeAgo.setText(Utils.getInstance().shortTimeAgo(createDate));
    }

    public void setUserNameOnClickListener(OnClickListener l) {
        userName.setOnClickListener(l);
    }

    public void setUserProfileOnClickListener(OnClickListener l) {
        profileImage.setOnClickListener(l);
    }

    public void setUsername(String username) {
        userName.setText(username);
    }
}
