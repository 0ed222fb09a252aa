/*
 * Binds the email signup layout: a join button, an email input with its TextInputLayout, and a
 * sign-in text view, all under a LinearLayoutCompat root. inflate builds the tree and passes it to
 * bind. bind finds the four required views in order and either constructs the binding or throws
 * with the name of the first absent id. edtEmailOnboardEmail and tiplEmailOnboardEmail repeat
 * emailEdit and emailLayout.
 */
package com.torrivik.onboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.torrivik.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentOnboardSignupEmailBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton joinButton;

  @NonNull
  public final TextInputEditText emailEdit;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final AppCompatTextView signInText;

  /**
   * Same view as emailEdit; assigned from the same constructor argument.
   */
  @NonNull
  public final TextInputEditText edtEmailOnboardEmail;

  /**
   * Same view as emailLayout, so changes made through either field affect one TextInputLayout.
   */
  @NonNull
  public final TextInputLayout tiplEmailOnboardEmail;

  /**
   * Private, so only bind builds it, after every required view has been found.
   */
  private FragmentOnboardSignupEmailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton joinButton, @NonNull TextInputEditText emailEdit,
      @NonNull TextInputLayout emailLayout, @NonNull AppCompatTextView signInText) {
    this.rootView = rootView;
    this.joinButton = joinButton;
    this.emailEdit = emailEdit;
    this.emailLayout = emailLayout;
    this.signInText = signInText;
    this.edtEmailOnboardEmail = emailEdit;
    this.tiplEmailOnboardEmail = emailLayout;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardSignupEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; addView below does on request, so a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_onboard_signup_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardSignupEmailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Four lookups in order, stopping at the first null. If the layout is missing, id is
    // tipl_email_onboard_email, and the sign-in text is not looked up.
    missingId: {
      id = R.id.btn_join_onboard_email;
      AppCompatButton joinButton = rootView.findViewById(id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.edt_email_onboard_email;
      TextInputEditText emailEdit = rootView.findViewById(id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.tipl_email_onboard_email;
      TextInputLayout emailLayout = rootView.findViewById(id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.tv_signin_onboard_email;
      AppCompatTextView signInText = rootView.findViewById(id);
      if (signInText == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new FragmentOnboardSignupEmailBinding((LinearLayoutCompat) rootView, joinButton,
          emailEdit, emailLayout, signInText);
    }
    // Reached only through a break, with id naming the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
