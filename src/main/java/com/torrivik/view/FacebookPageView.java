/*
 * Shows a popup with a Facebook LikeView pointed at a fixed page as an Open Graph object, plus a
 * separate like button whose click handling the caller supplies.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.Button;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;
import com.facebook.share.widget.LikeView;

public class FacebookPageView extends BaseCustomView {
    private Button likeButton;
    private LikeView likeView;
    public FacebookPageView(Context context) {
        super(context);
        this.inflateContent();
        this.bindViews();
    }

    private void inflateContent() {
        inflate(getContext(), R.layout.view_popup_facebook_page,this);
    }

    private void bindViews() {
        likeButton = (Button)findViewById(R.id.btn_like_facebook_page);
        likeView = (LikeView) findViewById(R.id.like_view);
        // The target is set once during binding, so every instance of this view points the
        // LikeView at the same page.
        likeView.setObjectIdAndType("https://www.facebook.com/ExampleStore/", LikeView.ObjectType.OPEN_GRAPH);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // The cast assumes the state came from this class's onSaveInstanceState.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState ss = new BundleSavedState(superState);

        return ss;
    }

    public void setBtnLikeSetOnClickListener(OnClickListener onClickListener) {
        // Only likeButton gets this listener; the LikeView is not affected.
        likeButton.setOnClickListener(onClickListener);
    }

}
