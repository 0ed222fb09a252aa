/*
 * Displays a single review image, loaded through Glide with the Context the caller passes; saved
 * state carries only the superclass state.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ReviewImageView extends BaseCustomView {
  private ImageView ivReviewImageList;

  public ReviewImageView(Context context) {
    super(context);
    inflateLayout();
    bindViews();
  }

  private void inflateLayout() {
    FrameLayout.inflate(getContext(), R.layout.item_review_image, this);
  }

  private void bindViews() {
    ivReviewImageList = (ImageView) findViewById(R.id.iv_review_image_list);
  }

  /**
   * Loads asynchronously. A later call on the same view replaces the pending Glide request for
   * ivReviewImageList.
   */
  public void loadImage(String s, Context context) {
    Glide.with(context)
        .load(s)
        .into(ivReviewImageList);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // The cast assumes the state came from onSaveInstanceState below; any other type throws
    // ClassCastException.
    BundleSavedState savedState = (BundleSavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());
    savedState.getBundle();
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    return new BundleSavedState(superState);
  }

}
