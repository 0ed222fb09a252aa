/*
 * Builds one row for a news-style community comment by inflating a fixed layout into itself and
 * caching its child views. Callers then fill the row through the setters. The constructor must
 * inflate before it looks up children, because the child fields can only be found once the layout
 * is attached. The date text comes from Utils.timeAgo. The flag icon and flag text are exposed so
 * callers can wire or style them.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class CommunityCommentNewsView extends BaseCustomView {

    private ImageView userImage;
    private TextView usernameText;
    private TextView dateText;
    private TextView detailText;
    private TextView flagText;
    private ImageView flagIcon;

    public CommunityCommentNewsView(final Context context) {
        super(context);
        // Inflation has to come before bindViews. In the other order every findViewById returns
        // null, and the first setter throws.
        inflateLayout();
        bindViews();
    }

    /** Inflates the view from Layout XML. */
    private void inflateLayout() {
        FrameLayout.inflate(
                getContext(),R.layout.item_community_comment_news, this);
    }

    /** Finds the view by their ID. */
    private void bindViews() {
        userImage = (ImageView) this.findViewById(R.id.iv_user_image_community_comment_news_item);
        usernameText = (TextView) this.findViewById(R.id.tv_username_community_comment_news_item);
        dateText = (TextView) this.findViewById(R.id.tv_date_community_comment_news_item);
        detailText = (TextView) this.findViewById(R.id.tv_detail_community_comment_news_item);
        flagText = this.findViewById(R.id.tv_text_flag_comment_news_item);
        flagIcon = this.findViewById(R.id.iv_flag_comment_news_item);
    }

    /**
     * Loads the avatar cropped to a circle. With a null context no request is made and the
     * previous image stays in place.
     */
    public void loadProfileImage(final String url, Context context) {
        if (context != null) {
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions().circleCrop())
                    .into(userImage);
        }
    }


    public ImageView getIvFlag() {
        return flagIcon;
    }

    public TextView getTvTextFlag(){return flagText;}

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state was produced by onSaveInstanceState below. Any other
        // Parcelable fails here with a ClassCastException.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent's state so onRestoreInstanceState can unwrap it again through
        // getSuperState.
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    public void setDate(long date) {
        // The raw value and the context go to Utils.timeAgo, and the returned text replaces
        // whatever date was shown before.
        dateText.setText(Utils.getInstance().timeAgo(date, getContext()));
    }

    public void setDetail(String detail) {
        detailText.setText(detail);
    }

    public void setFlagOnClickListener(OnClickListener flagOnClickListener) {
        flagIcon.setOnClickListener(flagOnClickListener);
    }

    public void setTvTextFlag(String text){
        flagText.setText(text);
    }

    public void setUsername(String username) {
        usernameText.setText(username);
    }
}
