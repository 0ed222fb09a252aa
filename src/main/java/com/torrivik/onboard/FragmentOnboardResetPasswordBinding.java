/*
 * Binds the reset-password layout: a reset button, an email input and its TextInputLayout under a
 * LinearLayoutCompat root. inflate builds the view tree and hands it to bind. bind checks the
 * three required ids in order and either returns a binding or throws naming the first missing one.
 * editEmailOnboardResetPassword is a second reference to the emailEdit view.
 */
package com.torrivik.onboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.torrivik.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentOnboardResetPasswordBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton resetButton;

  @NonNull
  public final TextInputEditText emailEdit;

  @NonNull
  public final TextInputLayout emailLayout;

  /**
   * Same instance as emailEdit; both are set from the one constructor argument.
   */
  @NonNull
  public final TextInputEditText editEmailOnboardResetPassword;

  /**
   * Private, so only bind creates instances, after all three lookups succeed.
   */
  private FragmentOnboardResetPasswordBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton resetButton, @NonNull TextInputEditText emailEdit,
      @NonNull TextInputLayout emailLayout) {
    this.rootView = rootView;
    this.resetButton = resetButton;
    this.emailEdit = emailEdit;
    this.emailLayout = emailLayout;
    this.editEmailOnboardResetPassword = emailEdit;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; addView below does when attachToParent is true, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_onboard_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardResetPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The button is checked first, then the edit, then the layout; a missing edit leaves id at
    // edit_email_onboard_reset_password, and the layout is never looked up.
    missingId: {
      id = R.id.btn_reset_onboard_reset_password;
      AppCompatButton resetButton = rootView.findViewById(id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.edit_email_onboard_reset_password;
      TextInputEditText emailEdit = rootView.findViewById(id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.til_onboard_reset_password;
      TextInputLayout emailLayout = rootView.findViewById(id);
      if (emailLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat for this cast to succeed.
      return new FragmentOnboardResetPasswordBinding((LinearLayoutCompat) rootView, resetButton,
          emailEdit, emailLayout);
    }
    // id names the lookup that returned null, and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
