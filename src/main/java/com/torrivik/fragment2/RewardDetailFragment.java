/*
 * Shows one reward's details and lets the user redeem it, with an optional form for name, ID card,
 * address, zipcode, phone and email. initViews requests the reward by rewardId. The callback
 * stores the result in rewardDetail, binds the text and image, shows the form only when the reward
 * needs an address, and fills the form from the stored user profile. A text watcher keeps the
 * redeem button enabled only while the shown form has no empty field, and the click handler checks
 * field formats before posting the claim through one of two endpoints chosen by item type. On
 * success it lowers the displayed and cached points by the reward's cost and shows a popup;
 * tapping the popup returns to the previous screen.
 */
package com.torrivik.fragment2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.torrivik.HtmlImageGetter;
import com.torrivik.R;
import com.torrivik.redeem.RedeemHistoryRef;
import com.torrivik.redeem.RedeemItem;
import com.torrivik.redeem.RedeemStatus;
import com.torrivik.redeem.RedeemStatusRef;
import com.torrivik.redeem.RedeemUser;
import com.torrivik.api.ApiClient;
import com.torrivik.api.ServiceStarter;
import com.torrivik.manager.ObjectState;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.PointView;
import com.torrivik.view.RedeemStatusView;

import org.xml.sax.XMLReader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RewardDetailFragment extends Fragment {
    private Toolbar toolbar;

    /**
     * Detail response kept from the load in initViews. It is null until the response arrives, and
     * the redeem click returns early while it or its item detail is missing.
     */
    private RedeemHistoryRef rewardDetail;

    private ImageView rewardImage;
    private TextView titleText;
    private TextView detailText;
    private TextView conditionText;
    private TextView valueLabel;
    private TextView pointUseLabel;
    private TextView remainLabel;
    private TextView pointValueText;
    private TextView pointUseValueText;
    private TextView remainValueText;

    private LinearLayout userLogLayout;
    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText addressEdit;
    private EditText zipcodeEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private Button redeemButton;

    private PointView pointController;

    /**
     * Reward to load and redeem, read from the "rewardId" argument; it is 0 if the key is absent.
     */
    private int rewardId;
    /**
     * Dim layer shown behind the success popup and hidden again when the popup is dismissed.
     */
    private LinearLayout backgroundLayout;

    /**
     * Shared by all six fields, so any edit re-evaluates the redeem button.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateRedeemButton();
        }
    };

    View.OnClickListener redeemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppLog.debug("Redeem","OnClick");
            // The text is read before validation, so the same values are sent if every check
            // passes.
            String name = nameEdit.getText().toString();
            String idCard = idCardEdit.getText().toString();
            String address = addressEdit.getText().toString();
            String zipcode = zipcodeEdit.getText().toString();
            String phone = phoneEdit.getText().toString();
            String email = emailEdit.getText().toString();
            // The fields are checked only while the form shows; a reward that needs no address
            // hides it and is redeemed with whatever the fields hold.
            boolean checkForm = userLogLayout.getVisibility() == View.VISIBLE;

            // Checks run in a fixed order and stop at the first failure, which gets an error and
            // focus. Emptiness is checked first, for name, ID card, address, zipcode, phone and
            // email. Then come ID card length 13, email format, zipcode length 5 and phone length
            // of at least 10. For example, a 9-character phone with all else valid reaches the
            // phone length check and fails there.
            if(checkForm && TextUtils.isEmpty(name)) {
                AppLog.debug("Redeem","name");
                nameEdit.setError(getString(R.string.error_name_required));
                nameEdit.requestFocus();
            } else if(checkForm && TextUtils.isEmpty(idCard)) {
                idCardEdit.setError(getString(R.string.error_idcard_required));
                // The ID card field is hidden for "ID" users, so focus is requested only when the
                // field can be seen; the error is still set on it.
                if(idCardEdit.getVisibility() == View.VISIBLE) {
                    idCardEdit.requestFocus();
                }
                AppLog.debug("Redeem","idcard");
            } else if(checkForm && TextUtils.isEmpty(address)) {
                addressEdit.setError(getString(R.string.error_address_required));
                addressEdit.requestFocus();
                AppLog.debug("Redeem","address");
            } else if(checkForm && TextUtils.isEmpty(zipcode)) {
                zipcodeEdit.setError(getString(R.string.error_zipcode_required));
                zipcodeEdit.requestFocus();
                AppLog.debug("Redeem","zipcode");
            }  else if(checkForm && TextUtils.isEmpty(phone)) {
                phoneEdit.setError(getString(R.string.error_phone_required));
                phoneEdit.requestFocus();
                AppLog.debug("Redeem","phone");
            } else if(checkForm && TextUtils.isEmpty(email)) {
                emailEdit.setError(getString(R.string.error_email_required));
                emailEdit.requestFocus();
                AppLog.debug("Redeem","email");
            } else if(checkForm && idCard.length() != 13) {
                idCardEdit.setError(getString(R.string.error_idcard_invalid));
                if(idCardEdit.getVisibility() == View.VISIBLE) {
                    idCardEdit.requestFocus();
                }
                AppLog.debug("Redeem","idcard incorrect");
            } else if(checkForm && !Utils.getInstance().isValidEmail(email)) {
                emailEdit.setError(getString(R.string.error_email_invalid));
                emailEdit.requestFocus();
                AppLog.debug("Redeem","email");
            } else if(checkForm && zipcode.length() != 5) {
                zipcodeEdit.setError(getString(R.string.error_zipcode_invalid));
                zipcodeEdit.requestFocus();
                AppLog.debug("Redeem","zipcode");
            } else if(checkForm && phone.length() < 10) {
                phoneEdit.setError(getString(R.string.error_phone_invalid));
                phoneEdit.requestFocus();
                AppLog.debug("Redeem","phone");
            } else {
                AppLog.debug("Redeem","Click");
                // Guards against a click before the detail response has arrived, or after a
                // response that lacked item data.
                if(rewardDetail == null || rewardDetail.getRedeemItem() == null || rewardDetail.getRedeemItem().getItemDetail() == null) {
                    return;
                }
                // Item type 1 goes to redeemReward and every other type to submitRewardClaim. Both
                // send the same form values, but their response shapes differ.
                if(rewardDetail.getRedeemItem().getItemDetail().getItemType() != 1) {

                    ApiClient.createDefault().getApiService()
                            .submitRewardClaim("redeem", rewardId, name, address, zipcode, idCard, phone, email)
                            .enqueue(new Callback<RedeemStatusRef>() {
                                @Override
                                public void onResponse(Call<RedeemStatusRef> call, Response<RedeemStatusRef> response) {
                                    if(response.isSuccessful()) {
                                        RedeemStatusRef redeemStatusRef = response.body();
                                        // This result wraps the item, so the status and stock are
                                        // read from the nested item.
                                        if(redeemStatusRef.getRedeemItem() != null) {
                                            AppLog.debug("RedeemResult",""+ redeemStatusRef.getRedeemItem().getStatus());
                                            if(redeemStatusRef.getRedeemItem().getStatus().equals("success")) {
                                                // Counts the toolbar down to the new balance; for
                                                // example, 1200 points and a 300-point reward give
                                                // 900.
                                                pointController.countDown(pointController.getPointNow() - rewardDetail.getRedeemItem().getItemDetail().getPoint());
                                                // Applies the same subtraction to the shared cached
                                                // user, if one is loaded.
                                                if(ObjectState.getInstance().getItemDao() != null) {
                                                    ObjectState.getInstance().getItemDao().setCurrentPoint(ObjectState.getInstance().getItemDao().getCurrentPoint() - rewardDetail.getRedeemItem().getItemDetail().getPoint());
                                                }
                                                ServiceStarter.getInstance().refresh();
                                                int remain;
                                                // Condition type 3 rewards track stock in remainAwards.
                                                // This is the same rule bindRewardDetail uses, so
                                                // the remaining count after redeeming matches the
                                                // count shown before.
                                                if(redeemStatusRef.getRedeemItem().getItemDetail().getConditionType() == 3) {
                                                    remain = redeemStatusRef.getRedeemItem().getItemDetail().getRemainAwards();
                                                } else {
                                                    remain = redeemStatusRef.getRedeemItem().getItemDetail().getRemain();
                                                }
                                                // 999999 and above is shown as unlimited
                                                if(remain >= 999999) {
                                                    // Uses the text view's own context rather than the
                                                    // fragment's, which is null once detached.
                                                    remainValueText.setText(remainValueText.getContext().getString(R.string.no_limit));
                                                } else {
                                                    remainValueText.setText(String.valueOf(remain));
                                                }

                                                // The response may arrive after the fragment
                                                // detaches, and in that case no popup is shown.
                                                if(getContext() != null)
                                                    showSuccessPopup(getContext());
                                            }
                                        }

                                    } else {
                                        AppLog.error("RedeemResultError",""+ response.message());
                                    }
                                }

                                @Override
                                public void onFailure(Call<RedeemStatusRef> call, Throwable throwable) {
                                    AppLog.error("RedeemResultFailure",""+ throwable.getMessage());
                                }
                            });
                } else {
                    ApiClient.createDefault().getApiService()
                            .redeemReward("redeem", rewardId, name, address, zipcode, idCard, phone, email)
                            .enqueue(new Callback<RedeemStatus>() {
                                @Override
                                public void onResponse(Call<RedeemStatus> call, Response<RedeemStatus> response) {
                                    if(response.isSuccessful()) {
                                        RedeemStatus redeemStatus = response.body();
                                        if(redeemStatus != null) {
                                            AppLog.debug("RedeemResult",""+ redeemStatus.getStatus());
                                            if(redeemStatus.getStatus().equals("success")) {
                                                // The cost comes from rewardDetail as it was loaded,
                                                // because this response carries only a status.
                                                pointController.countDown(pointController.getPointNow() - rewardDetail.getRedeemItem().getItemDetail().getPoint());
                                                // As in the other branch, the cached user is
                                                // checked for null before adjusting points.
                                                if(ObjectState.getInstance().getItemDao() != null) {
                                                    ObjectState.getInstance().getItemDao().setCurrentPoint(ObjectState.getInstance().getItemDao().getCurrentPoint() - rewardDetail.getRedeemItem().getItemDetail().getPoint());
                                                }
                                                ServiceStarter.getInstance().refresh();

                                                if(getContext() != null)
                                                    showSuccessPopup(getContext());
                                            }
                                        }
                                    } else {
                                        AppLog.error("RedeemResultError",""+ response.message());
                                    }
                                }

                                @Override
                                public void onFailure(Call<RedeemStatus> call, Throwable throwable) {
                                    AppLog.error("RedeemResultFailure",""+ throwable.getMessage());
                                }
                            });
                }
            }
        }
    };


    /**
     * Needs the fragment's view as the popup's anchor, so nothing is shown once the view is gone.
     */
    private void showSuccessPopup(Context context) {
        if (getView() == null) {
            return;
        }
        RedeemStatusView detailView = new RedeemStatusView(getContext());
        // Creates a focusable, wrap-content popup. Because a background is set and outside touch
        // is allowed, a tap outside also dismisses it.
        final PopupWindow popupWindow = new PopupWindow(detailView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.statusbar_black50));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getView(), Gravity.CENTER,0,0);
        backgroundLayout.setVisibility(View.VISIBLE);
        // Tapping the success view closes the popup and then pops the fragment manager's back
        // stack, if one is still attached.
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dim layer is hidden before the back stack is popped.
                popupWindow.dismiss();
                if(getFragmentManager() != null)
                    getFragmentManager().popBackStack();
            }
        });

        // Runs however the popup closes, whether by tap, outside touch or Back, so the dim layer
        // is hidden in each case.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the detail views. It is skipped if the fragment is no longer visible when the response
     * arrives.
     */
    private void bindRewardDetail(RedeemItem detail) {
        if(isVisible()) {
            if(getContext() != null)
                Glide.with(getContext()).load(Utils.getInstance().parseImagePair(detail.getPicture()).getFirst()).into(rewardImage);

            titleText.setText(detail.getTitle());
            String text = detail.getDetail();
            AppLog.debug("TextDetail",""+text);
            HtmlImageGetter imageGetter = new HtmlImageGetter(detailText, getActivity());
            // Renders the detail as HTML, with images going through HtmlImageGetter. Html calls
            // the tag handler only for tags it does not handle itself, and this handler just logs
            // them.
            detailText.setText(Html.fromHtml(text, imageGetter,
                    new Html.TagHandler() {
                        @Override
                        public void handleTag(boolean opening, String tag,
                                              Editable output, XMLReader xmlReader) {
                            AppLog.error("Img","Start:"+tag);
                            AppLog.error("Img","StartOpen:"+opening);
                        }
                    }));
            // Makes the links in the HTML detail tappable.
            detailText.setMovementMethod(LinkMovementMethod.getInstance());
            conditionText.setText(detail.getCondition());

            // Builds the label with the currency appended in parentheses, as the label followed by
            // " (" + currency + ")".
            String valueStr = getString(R.string.point_and_reward_detail_value) + " ("+ Utils.getInstance().getCurrency()+")";
            valueLabel.setText(valueStr);
            pointValueText.setText(""+detail.getValue());
            pointUseLabel.setText(getContext().getString(R.string.point_and_reward_detail_point_use));
            pointUseValueText.setText(""+detail.getPoint());
            remainLabel.setText(getContext().getString(R.string.point_and_reward_detail_remain));
            int remain;
            // Condition type 3 rewards take their remaining count from remainAwards; all others use
            // remain.
            if(detail.getConditionType() == 3) {
                remain = detail.getRemainAwards();
            } else {
                remain = detail.getRemain();
            }
            // For example, a remain of 999999 or more shows the unlimited text, and a remain of 25
            // shows "25".
            if(remain >= 999999) {
                remainValueText.setText(getString(R.string.no_limit));
            } else {
                remainValueText.setText(String.valueOf(remain));
            }
        }
    }

    /**
     * Copies the stored profile into the form, and does nothing if the fragment is detached.
     */
    private void bindRedeemProfile(RedeemUser profile) {
        if(getContext() != null) {
            SharedPreferences prefs = getContext().getSharedPreferences(getContext().getString(R.string.prefs_app),Context.MODE_PRIVATE);
            String country = prefs.getString(getContext().getString(R.string.country),"");
            // Each setText fires the shared watcher, so the button state follows every field as it
            // is filled.
            nameEdit.setText(profile.getName());
            idCardEdit.setText(profile.getIdCard());
            // The profile's ID card has just overwritten the default set in initViews, so for "ID"
            // users the field is hidden and reset to that default again.
            if(country.equals("ID")) {
                idCardEdit.setVisibility(View.GONE);
                idCardEdit.setText(getString(R.string.point_and_reward_detail_default_id_card_number));
            }
            AppLog.debug("Redeem","idcard "+profile.getIdCard());
            addressEdit.setText(profile.getAddress());
            zipcodeEdit.setText(profile.getPostCode());
            phoneEdit.setText(profile.getPhone());
            emailEdit.setText(profile.getEmail());
            // Re-evaluates the button once every field holds its profile value.
            updateRedeemButton();
        }
    }


    /**
     * While the form shows, the button is enabled only when all six fields are non-empty. Length
     * and email format are checked on click, not here.
     */
    private void updateRedeemButton() {
        if(userLogLayout.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(nameEdit.getText().toString()) ||
                TextUtils.isEmpty(idCardEdit.getText().toString()) ||
                TextUtils.isEmpty(addressEdit.getText().toString()) ||
                TextUtils.isEmpty(zipcodeEdit.getText().toString()) ||
                TextUtils.isEmpty(phoneEdit.getText().toString()) ||
                TextUtils.isEmpty(emailEdit.getText().toString()))) {
            redeemButton.setEnabled(false);
        } else {
            redeemButton.setEnabled(true);
        }
    }

    public static RewardDetailFragment newInstance() {
        RewardDetailFragment fragment = new RewardDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments(Bundle arguments) {
        // Reads from the arguments bundle, not the parameter; newInstance adds no keys, so the
        // caller must put "rewardId".
        rewardId = getArguments().getInt("rewardId");
        int containerId = getArguments().getInt("containerId");
    }

    private void initViews(final View view, @Nullable Bundle savedInstanceState) {
        Utils.getInstance().logStep("PointAndRewardDetailFragmentInitInstance");

        backgroundLayout = view.findViewById(R.id.background_status_reward_detail);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_point_and_reward_detail);
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.colorOrangePz);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
        toolbar.setTitle(getString(R.string.point_and_rewards));

        pointController = Utils.getInstance().addToolbarView(getContext(), toolbar, getActivity());
        if(getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        // Pans the window when the keyboard opens so the focused form field stays visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        rewardImage = view.findViewById(R.id.iv_reward_detail);
        titleText = view.findViewById(R.id.tv_title_reward_detail);
        detailText = view.findViewById(R.id.tv_detail_reward_detail);
        conditionText = view.findViewById(R.id.tv_condition_reward_detail);
        valueLabel = view.findViewById(R.id.tv_head_value_reward_detail);
        pointUseLabel = view.findViewById(R.id.tv_head_point_use_reward_detail);
        remainLabel = view.findViewById(R.id.tv_head_remain_reward_detail);
        pointValueText = view.findViewById(R.id.tv_value_reward_detail);
        pointUseValueText = view.findViewById(R.id.tv_point_use_reward_detail);
        remainValueText = view.findViewById(R.id.tv_remain_reward_detail);

        userLogLayout = view.findViewById(R.id.linear_user_log);
        nameEdit = view.findViewById(R.id.edt_name_reward_detail);
        idCardEdit = view.findViewById(R.id.edt_id_card_number_reward_detail);
        addressEdit = view.findViewById(R.id.edt_address_reward_detail);
        zipcodeEdit = view.findViewById(R.id.edt_zipcode_reward_detail);
        phoneEdit = view.findViewById(R.id.edt_phone_number_reward_detail);
        emailEdit = view.findViewById(R.id.edt_email_reward_detail);
        redeemButton = view.findViewById(R.id.btn_redeem_reward_detail);
        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getString(R.string.prefs_app), Context.MODE_PRIVATE);
        String country = prefs.getString(getContext().getString(R.string.country),"");
        // For "ID" users the ID card field is hidden and prefilled with a default, so the
        // empty-field rules do not block the button.
        if(country.equals("ID")) {
            idCardEdit.setVisibility(View.GONE);
            idCardEdit.setText(getString(R.string.point_and_reward_detail_default_id_card_number));
        }

        // Retrofit on Android delivers this callback on the main thread after initViews returns,
        // so the watchers and click listener below are already attached when binding runs.
        ApiClient.createDefault()
                .getApiService()
                .getReward("detail", rewardId)
                .enqueue(new Callback<RedeemHistoryRef>() {
                    @Override
                    public void onResponse(Call<RedeemHistoryRef> call, Response<RedeemHistoryRef> response) {
                        if(response.isSuccessful()) {
                            // Stored even when null, because the redeem click checks for that.
                            rewardDetail = response.body();
                            if(rewardDetail != null && rewardDetail.getRedeemItem() != null) {
                                RedeemItem detail = rewardDetail.getRedeemItem().getItemDetail();
                                if(detail != null) {
                                    bindRewardDetail(detail);
                                    RedeemUser profile = rewardDetail.getRedeemItem().getUserLog();
                                    // The form for name, address and other details is shown,
                                    // and its fields are checked, only when needAddress is 1.
                                    if(rewardDetail.getRedeemItem().getItemDetail().getNeedAddress() == 1) {
                                        userLogLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        userLogLayout.setVisibility(View.GONE);
                                    }
                                    // The button rule depends on the visibility just set; with the
                                    // form hidden, the button is enabled even when the fields are
                                    // empty.
                                    updateRedeemButton();
                                    // Without a stored profile, the fields keep what the layout
                                    // and the country default gave them.
                                    if(profile != null) {
                                        bindRedeemProfile(profile);
                                    }
                                }
                            }
                        } else {
                            AppLog.error("RewardDetailError",""+ response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<RedeemHistoryRef> call, Throwable throwable) {
                        AppLog.error("RewardDetailFailure",""+ throwable.getMessage());
                    }
                });

        nameEdit.addTextChangedListener(textWatcher);
        idCardEdit.addTextChangedListener(textWatcher);
        addressEdit.addTextChangedListener(textWatcher);
        zipcodeEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        emailEdit.addTextChangedListener(textWatcher);
        // The click handler reads rewardDetail, so tapping redeem before the detail loads returns
        // without a request.
        redeemButton.setOnClickListener(redeemClickListener);
    }

    private void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads rewardId before onCreateView starts the detail request that uses it.
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_point_and_reward_detail, container, false);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
