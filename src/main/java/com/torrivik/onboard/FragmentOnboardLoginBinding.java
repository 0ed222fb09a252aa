/*
 * Binds the login layout, collecting ten required views: a Facebook SDK LoginButton, three app
 * buttons, email and password inputs with their TextInputLayouts, and two text links. inflate
 * builds the tree and passes it to bind. bind looks each view up in a fixed order and either
 * builds the binding from all of them or throws, naming the first absent id. editEmailOnboardLogin
 * and editPasswordOnboardLogin are second names for emailEdit and passwordEdit.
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
import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentOnboardLoginBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Typed as the Facebook SDK LoginButton, so the view with id btnFacebookLogin must be that class
   * or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LoginButton facebookLoginButton;

  /**
   * A separate AppCompatButton from facebookLoginButton, found under its own id
   * btn_facebook_login_onboard_login.
   */
  @NonNull
  public final AppCompatButton facebookButton;

  @NonNull
  public final AppCompatButton googleButton;

  @NonNull
  public final AppCompatButton joinButton;

  @NonNull
  public final TextInputEditText emailEdit;

  @NonNull
  public final TextInputEditText passwordEdit;

  /**
   * A TextInputLayout found under its own id, separate from the emailEdit input view;
   * passwordLayout stands in the same relation to passwordEdit.
   */
  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final AppCompatTextView forgetPasswordText;

  @NonNull
  public final AppCompatTextView signUpText;

  /**
   * Same view as emailEdit, and editPasswordOnboardLogin is the same view as passwordEdit; the
   * constructor assigns each pair from one argument.
   */
  @NonNull
  public final TextInputEditText editEmailOnboardLogin;

  @NonNull
  public final TextInputEditText editPasswordOnboardLogin;

  /**
   * Private, so only bind constructs it, and only after all ten lookups returned non-null.
   */
  private FragmentOnboardLoginBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LoginButton facebookLoginButton, @NonNull AppCompatButton facebookButton,
      @NonNull AppCompatButton googleButton, @NonNull AppCompatButton joinButton,
      @NonNull TextInputEditText emailEdit, @NonNull TextInputEditText passwordEdit,
      @NonNull TextInputLayout emailLayout, @NonNull TextInputLayout passwordLayout,
      @NonNull AppCompatTextView forgetPasswordText, @NonNull AppCompatTextView signUpText) {
    this.rootView = rootView;
    this.facebookLoginButton = facebookLoginButton;
    this.facebookButton = facebookButton;
    this.googleButton = googleButton;
    this.joinButton = joinButton;
    this.emailEdit = emailEdit;
    this.passwordEdit = passwordEdit;
    this.emailLayout = emailLayout;
    this.passwordLayout = passwordLayout;
    this.forgetPasswordText = forgetPasswordText;
    this.signUpText = signUpText;
    this.editEmailOnboardLogin = emailEdit;
    this.editPasswordOnboardLogin = passwordEdit;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; addView below does it on request, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_onboard_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups go in this order and stop at the first null. For example, a missing join button
    // leaves id at btn_join_onboard_login, and the edit, layout and text lookups after it are
    // skipped.
    missingId: {
      id = R.id.btnFacebookLogin;
      LoginButton facebookLoginButton = rootView.findViewById(id);
      if (facebookLoginButton == null) {
        break missingId;
      }

      id = R.id.btn_facebook_login_onboard_login;
      AppCompatButton facebookButton = rootView.findViewById(id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.btn_google_login_onboard_login;
      AppCompatButton googleButton = rootView.findViewById(id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.btn_join_onboard_login;
      AppCompatButton joinButton = rootView.findViewById(id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.edit_email_onboard_login;
      TextInputEditText emailEdit = rootView.findViewById(id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.edit_password_onboard_login;
      TextInputEditText passwordEdit = rootView.findViewById(id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.til_email_onboard_login;
      TextInputLayout emailLayout = rootView.findViewById(id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.til_password_onboard_login;
      TextInputLayout passwordLayout = rootView.findViewById(id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.tv_forget_password_onboard_login;
      AppCompatTextView forgetPasswordText = rootView.findViewById(id);
      if (forgetPasswordText == null) {
        break missingId;
      }

      id = R.id.tv_signup_onboard_login;
      AppCompatTextView signUpText = rootView.findViewById(id);
      if (signUpText == null) {
        break missingId;
      }

      // The layout root must be a LinearLayoutCompat, or the cast throws.
      return new FragmentOnboardLoginBinding((LinearLayoutCompat) rootView, facebookLoginButton,
          facebookButton, googleButton, joinButton, emailEdit, passwordEdit, emailLayout,
          passwordLayout, forgetPasswordText, signUpText);
    }
    // Reached only by a break, with id set to the lookup that found nothing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
