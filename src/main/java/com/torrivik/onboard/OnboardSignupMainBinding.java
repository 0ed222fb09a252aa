/*
 * Binds the views of the onboarding signup main screen to typed fields: the Facebook SDK login
 * button, the Facebook, Google and email signup buttons, the image slider with its tab indicator,
 * and the sign-in text. inflate builds the layout and passes it to bind, which checks the seven
 * views in order and throws on the first one absent.
 */
package com.torrivik.onboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.torrivik.R;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.tabs.TabLayout;

public final class OnboardSignupMainBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoginButton facebookLoginButton;

  @NonNull
  public final AppCompatButton facebookOnboardButton;

  @NonNull
  public final AppCompatButton googleOnboardButton;

  @NonNull
  public final AppCompatButton emailSignupButton;

  @NonNull
  public final ViewPager2 imageSlider;

  @NonNull
  public final TabLayout pagerIndicator;

  @NonNull
  public final AppCompatTextView signinTextView;

  private OnboardSignupMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoginButton facebookLoginButton, @NonNull AppCompatButton facebookOnboardButton,
      @NonNull AppCompatButton googleOnboardButton, @NonNull AppCompatButton emailSignupButton,
      @NonNull ViewPager2 imageSlider, @NonNull TabLayout pagerIndicator,
      @NonNull AppCompatTextView signinTextView) {
    this.rootView = rootView;
    this.facebookLoginButton = facebookLoginButton;
    this.facebookOnboardButton = facebookOnboardButton;
    this.googleOnboardButton = googleOnboardButton;
    this.emailSignupButton = emailSignupButton;
    this.imageSlider = imageSlider;
    this.pagerIndicator = pagerIndicator;
    this.signinTextView = signinTextView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardSignupMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added by hand when attachToParent is true, so parent must
    // be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_onboard_signup_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardSignupMainBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookups run in field order, so when several views are missing the error names only the
    // earliest, e.g. btnFacebookLogin before pager_indicator.
    missingId: {
      id = R.id.btnFacebookLogin;
      LoginButton facebookLoginButton = rootView.findViewById(id);
      if (facebookLoginButton == null) {
        break missingId;
      }

      id = R.id.btn_login_facebook_onboard_main;
      AppCompatButton facebookOnboardButton = rootView.findViewById(id);
      if (facebookOnboardButton == null) {
        break missingId;
      }

      id = R.id.btn_login_google_onboard_main;
      AppCompatButton googleOnboardButton = rootView.findViewById(id);
      if (googleOnboardButton == null) {
        break missingId;
      }

      id = R.id.btn_signup_email_onboard_main;
      AppCompatButton emailSignupButton = rootView.findViewById(id);
      if (emailSignupButton == null) {
        break missingId;
      }

      id = R.id.image_slider;
      ViewPager2 imageSlider = rootView.findViewById(id);
      if (imageSlider == null) {
        break missingId;
      }

      id = R.id.pager_indicator;
      TabLayout pagerIndicator = rootView.findViewById(id);
      if (pagerIndicator == null) {
        break missingId;
      }

      id = R.id.tv_signin_onboard_main;
      AppCompatTextView signinTextView = rootView.findViewById(id);
      if (signinTextView == null) {
        break missingId;
      }

      // The cast requires the root view to be a ConstraintLayout.
      return new OnboardSignupMainBinding((ConstraintLayout) rootView, facebookLoginButton,
          facebookOnboardButton, googleOnboardButton, emailSignupButton, imageSlider, pagerIndicator,
          signinTextView);
    }
    // Only a break leads here; id still holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
