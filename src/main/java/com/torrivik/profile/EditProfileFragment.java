/*
 * A form prefilled from the member cached in ObjectState; on save it posts every field, and on
 * success fetches the member again, stores it in ObjectState, rebinds any ProfileFragment in the
 * same fragment manager and pops the back stack. A failed post re-enables the form so the user can
 * retry, while the reload step closes the screen whatever its outcome. All network results arrive
 * through Retrofit callbacks, so each UI step checks that the fragment is still added.
 */
package com.torrivik.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.ObjectState;
import com.torrivik.model3.Member;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the signed-in member's profile: display name, first and last name, birthday, social links
 * and the about text. Saving posts them to member/me, reloads the member into ObjectState, rebinds
 * the profile header and returns to it.
 */
public class EditProfileFragment extends Fragment {

    /**
     * View references set once in initViews; they point into the view inflated by onCreateView.
     */
    private Toolbar toolbar;
    private EditText usernameEdit;
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText birthdayEdit;
    private EditText websiteEdit;
    private EditText facebookEdit;
    private EditText googlePlusEdit;
    private EditText instagramEdit;
    private EditText twitterEdit;
    private EditText aboutMeEdit;
    private Button saveButton;
    private ProgressBar progressBar;

    public static EditProfileFragment newInstance() {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        Utils.getInstance().logStep("EditProfileFragmentInitInstance");

        toolbar = view.findViewById(R.id.toolbar_edit_profile);
        // Drops any child views the layout put inside the toolbar before the navigation icon,
        // colours and title are set.
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.dark_blue);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
        toolbar.setTitle(R.string.profile);
        // Without an activity the toolbar keeps its colours and title but skips the Utils setup.
        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        usernameEdit = view.findViewById(R.id.edt_username_edit_profile);
        firstNameEdit = view.findViewById(R.id.edt_first_name_edit_profile);
        lastNameEdit = view.findViewById(R.id.edt_last_name_edit_profile);
        birthdayEdit = view.findViewById(R.id.edt_birthday_edit_profile);
        websiteEdit = view.findViewById(R.id.edt_website_edit_profile);
        facebookEdit = view.findViewById(R.id.edt_facebook_edit_profile);
        googlePlusEdit = view.findViewById(R.id.edt_google_plus_edit_profile);
        instagramEdit = view.findViewById(R.id.edt_instagram_edit_profile);
        twitterEdit = view.findViewById(R.id.edt_twitter_edit_profile);
        aboutMeEdit = view.findViewById(R.id.edt_about_me_edit_profile);
        saveButton = view.findViewById(R.id.btn_save_edit_profile);
        progressBar = view.findViewById(R.id.progress_bar_edit_profile);

        // The form starts from the member already loaded; with none there is nothing to edit.
        Member member = ObjectState.getInstance().getItemDao();
        if (member != null) {
            usernameEdit.setText(member.getUsername());
            firstNameEdit.setText(member.getFirstName());
            lastNameEdit.setText(member.getLastName());
            birthdayEdit.setText(member.getBirthday());
            websiteEdit.setText(member.getWebsite());
            facebookEdit.setText(member.getFacebook());
            googlePlusEdit.setText(member.getGooglePlus());
            instagramEdit.setText(member.getInstagram());
            twitterEdit.setText(member.getTwitter());
            aboutMeEdit.setText(member.getAboutMe());
        } else {
            // With no member the fields stay empty and saving is blocked; saveProfile checks again
            // in case the member is missing by the time of the tap.
            saveButton.setEnabled(false);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    private void saveProfile() {
        Member member = ObjectState.getInstance().getItemDao();
        // ObjectState may have lost the member since the form was built; nothing is sent then and
        // the form is left as it is.
        if (member == null) {
            return;
        }
        // Disabling the button before enqueuing keeps a second tap from sending the profile twice
        // while the first call is pending.
        saveButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        // The form has no gender field, so the member's current gender is sent back unchanged.
        ApiClient.createDefault().getApiService().updateMemberProfile(
                usernameEdit.getText().toString(),
                firstNameEdit.getText().toString(),
                lastNameEdit.getText().toString(),
                birthdayEdit.getText().toString(),
                member.getGender(),
                websiteEdit.getText().toString(),
                facebookEdit.getText().toString(),
                googlePlusEdit.getText().toString(),
                instagramEdit.getText().toString(),
                twitterEdit.getText().toString(),
                aboutMeEdit.getText().toString()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    reloadMember();
                } else {
                    // Concatenating with an empty string turns a null message into the text null
                    // instead of passing null to the logger.
                    AppLog.error("EditProfileError", "" + response.message());
                    // A non-2xx reply keeps the user's edits in the fields and only brings the
                    // button back.
                    showForm();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                AppLog.error("EditProfileFailure", "" + t.getMessage());
                showForm();
            }
        });
    }

    /**
     * Reads the saved member back, so the profile header shows what the server now holds, then
     * closes this screen.
     */
    private void reloadMember() {
        ApiClient.createDefault().getApiService().getMemberInfo().enqueue(new Callback<Member>() {
            @Override
            public void onResponse(Call<Member> call, Response<Member> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The reply replaces the cached member, which both the refreshed header and
                    // the next opening of this form read.
                    ObjectState.getInstance().setItemDao(response.body());
                    if (getFragmentManager() != null) {
                        // Only ProfileFragments held by the same fragment manager as this screen
                        // are rebound.
                        for (Fragment fragment : getFragmentManager().getFragments()) {
                            if (fragment instanceof ProfileFragment) {
                                ((ProfileFragment) fragment).bindUserInfo();
                            }
                        }
                    }
                } else {
                    AppLog.error("EditProfileReloadError", "" + response.message());
                }
                // Reached on success and on a failed reload alike, because the profile was already
                // saved by the time this runs.
                close();
            }

            @Override
            public void onFailure(Call<Member> call, Throwable t) {
                AppLog.error("EditProfileReloadFailure", "" + t.getMessage());
                close();
            }
        });
    }

    private void showForm() {
        // Callbacks may arrive after the fragment has left its activity; then the views are not
        // touched.
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            saveButton.setEnabled(true);
        }
    }

    private void close() {
        // Popping after the state is saved would throw, so it is skipped then.
        if (isAdded() && !isStateSaved()) {
            // The isAdded check above also means getFragmentManager is non-null here.
            getFragmentManager().popBackStack();
        }
    }
}
