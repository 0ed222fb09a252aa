/*
 * Binds the create-new-password layout: a LinearLayoutCompat root holding a confirm button and two
 * Material text fields, each with a separate TextInputLayout. inflate creates the view tree and
 * hands it to bind. bind looks up five required views in a fixed order and either builds the
 * binding or throws, naming the first missing id. The btn* and edit* fields repeat references
 * already held by the shorter-named fields, so both names point to the same views.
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

public final class FragmentOnboardCreateNewPasswordBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final TextInputEditText confirmPasswordEdit;

  @NonNull
  public final TextInputEditText passwordEdit;

  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  @NonNull
  public final TextInputLayout passwordLayout;

  /**
   * Same button as confirmButton; the constructor assigns both from one argument, as it does for
   * the two edit aliases below.
   */
  @NonNull
  public final AppCompatButton btnConfirmCreateNewPasswordOnboard;

  @NonNull
  public final TextInputEditText editConfirmPasswordOnboardCreateNew;

  @NonNull
  public final TextInputEditText editPasswordOnboardCreateNew;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private FragmentOnboardCreateNewPasswordBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton confirmButton, @NonNull TextInputEditText confirmPasswordEdit,
      @NonNull TextInputEditText passwordEdit, @NonNull TextInputLayout confirmPasswordLayout,
      @NonNull TextInputLayout passwordLayout) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.confirmPasswordEdit = confirmPasswordEdit;
    this.passwordEdit = passwordEdit;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.passwordLayout = passwordLayout;
    this.btnConfirmCreateNewPasswordOnboard = confirmButton;
    this.editConfirmPasswordOnboardCreateNew = confirmPasswordEdit;
    this.editPasswordOnboardCreateNew = passwordEdit;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardCreateNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; addView does it below when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_onboard_create_new_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardCreateNewPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in this order and stop at the first null. For example, if the password edit is
    // missing, id ends as edit_password_onboard_create_new, and the two TextInputLayout lookups
    // never run.
    missingId: {
      id = R.id.btn_confirm_create_new_password_onboard;
      AppCompatButton confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.edit_confirm_password_onboard_create_new;
      TextInputEditText confirmPasswordEdit = rootView.findViewById(id);
      if (confirmPasswordEdit == null) {
        break missingId;
      }

      id = R.id.edit_password_onboard_create_new;
      TextInputEditText passwordEdit = rootView.findViewById(id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.til_con_password_create_new_password;
      TextInputLayout confirmPasswordLayout = rootView.findViewById(id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      id = R.id.til_password_create_new_password;
      TextInputLayout passwordLayout = rootView.findViewById(id);
      if (passwordLayout == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new FragmentOnboardCreateNewPasswordBinding((LinearLayoutCompat) rootView,
          confirmButton, confirmPasswordEdit, passwordEdit, confirmPasswordLayout, passwordLayout);
    }
    // Only the break reaches here, so id names the view whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
