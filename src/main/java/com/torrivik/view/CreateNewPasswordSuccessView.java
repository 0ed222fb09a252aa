/*
 * Inflates the popup shown after a new password is created and exposes its single button so the
 * caller supplies the click action; saved state carries only the superclass state.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class CreateNewPasswordSuccessView extends BaseCustomView {
  private AppCompatButton btnShopNow;

  /**
   * The layout must be inflated before bindViews looks up the button.
   */
  public CreateNewPasswordSuccessView(Context context) {
    super(context);
    inflateLayout();
    bindViews();
  }

  private void inflateLayout() {
    FrameLayout.inflate(getContext(), R.layout.view_popup_create_new_password_success, this);
  }

  private void bindViews() {
    btnShopNow = (AppCompatButton) findViewById(R.id.btn_shop_now_popup_create_new_password);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    BundleSavedState savedState = (BundleSavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());
    savedState.getBundle();
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    return new BundleSavedState(superState);
  }

  /**
   * Replaces any earlier listener; until one is set, tapping the button has no effect.
   */
  public void setOnClick(OnClickListener onClickListener){
    btnShopNow.setOnClickListener(onClickListener);
  }
}
