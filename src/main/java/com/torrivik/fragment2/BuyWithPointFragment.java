/*
 * Lets the user spend points on a reward: it shows the reward's details, fills in and checks a
 * six-field delivery form, and submits the claim. onCreate reads the reward id, displayed point
 * cost and reload flag from the arguments; onCreateView then calls initViews. initViews styles the
 * toolbar, logs a view event, requests the reward detail asynchronously and wires the two action
 * buttons. The detail response is kept in a field; it decides whether the form is enabled and
 * which button comes first, and supplies the point cost deducted after a successful claim. The
 * go-merchant button hands control back to an optional WebViewFragment listener and pops this
 * fragment, while a successful claim shows a status popup that finishes the activity.
 */
package com.torrivik.fragment2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.activity.WebViewOther;
import com.torrivik.api.ApiClient;
import com.torrivik.api.ResponseConverter;
import com.torrivik.api.ServiceStarter;
import com.torrivik.manager.ObjectState;
import com.torrivik.model2.StatusInfo;
import com.torrivik.redeem.RedeemHistoryRef;
import com.torrivik.redeem.RedeemItem;
import com.torrivik.redeem.RedeemStatusRef;
import com.torrivik.redeem.RedeemUser;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.overlay.WebViewFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.PointView;
import com.torrivik.view.RedeemStatusView;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyWithPointFragment extends Fragment {

    private Toolbar toolbar;
    private EditText nameInput,idCardInput,addressInput,zipcodeInput,phoneInput,emailInput;
    private Button redeemButton,goMerchantButton;
    private TextView bottomText,outOfStockText;
    private LinearLayout buttonLayout,haveProductLayout;
    private PointView pointView;
    private ImageView productImage;
    private TextView pointUseText,productNameText,expireText,remainText;
    /**
     * Sent with both the detail request and the claim request; reads as 0 when the argument is
     * absent.
     */
    private int rewardId;
    /**
     * Only displayed, formatted with thousands separators; the amount deducted after a claim comes
     * from the detail response instead.
     */
    private int pointUse;
    /**
     * Optional; only the go-merchant button uses it, and a null listener leaves that button to
     * just pop the back stack.
     */
    private WebViewFragment listener;
    /**
     * Read from "needreload", defaulting to false; when true, the listener's page is reloaded on
     * go-merchant.
     */
    private boolean reloadRequired = false;
    /**
     * Holds the last successful detail body, which may be null; the claim success path reads its
     * item point value to lower the cached balance.
     */
    private RedeemHistoryRef rewardDetailResponse;

    /**
     * Without arguments the three fields keep their defaults of 0, 0 and false.
     */
    private void readArguments(){
        if(getArguments() != null) {
            rewardId = getArguments().getInt("rewardId");
            pointUse = getArguments().getInt("point_use");
            reloadRequired = getArguments().getBoolean("needreload", false);

            AppLog.debug("BuyWithPoint", "R:" + rewardId);
            AppLog.debug("BuyWithPoint", "P:" + pointUse);
        }
    }

    private void initViews(View view){

        Utils.getInstance().logStep("BuyWithpointFragmentInitInstance");

        toolbar = view.findViewById(R.id.toolbar_buy_with_point);
        // Clears the toolbar's children so the PointView added below is its only custom child.
        toolbar.removeAllViewsInLayout();

        toolbar.setBackgroundResource(R.color.dark_blue);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(),R.color.white));
        toolbar.setTitle(R.string.buy_with_point);
        toolbar.setNavigationIcon(R.drawable.ic_close_white);

        pointView = new PointView(getContext());
        toolbar.addView(pointView);

        if(getActivity() !=null){
            Utils.getInstance().setupToolbar(getActivity(),toolbar);
        }

        productImage = view.findViewById(R.id.iv_product_buy_with_point);
        pointUseText = view.findViewById(R.id.tv_point_use_buy_with_point);
        productNameText = view.findViewById(R.id.tv_product_name_buy_with_point);
        expireText = view.findViewById(R.id.tv_expire_buy_with_point);
        remainText = view.findViewById(R.id.tv_remain_buy_with_point);


        nameInput = view.findViewById(R.id.edt_name_buy_with_point);
        idCardInput = view.findViewById(R.id.edt_id_card_number_buy_with_point);
        addressInput = view.findViewById(R.id.edt_address_buy_with_point);
        zipcodeInput = view.findViewById(R.id.edt_zipcode_buy_with_point);
        phoneInput = view.findViewById(R.id.edt_phone_number_buy_with_point);
        emailInput = view.findViewById(R.id.edt_email_buy_with_point);
        redeemButton = view.findViewById(R.id.btn_buy_with_point);
        bottomText = view.findViewById(R.id.tv_bottom_buy_with_point);
        outOfStockText = view.findViewById(R.id.tv_out_of_stock_redeem_hot_deal);
        haveProductLayout = view.findViewById(R.id.linear_have_product_redeem_hot_deal);
        buttonLayout = view.findViewById(R.id.linear_button_redeem_hot_deal);
        goMerchantButton = view.findViewById(R.id.btn_go_merchant_redeem_hot_deal);

        // Order matters: the listener is re-enabled, optionally reloaded and has its toolbar
        // rebuilt before this fragment is popped, so the screen underneath is ready when it
        // reappears.
        goMerchantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putString(AnalyticsTracker.PARAM_GO_MERCHANT,"1");

                AnalyticsTracker.getInstance().logEvent(getActivity(),AnalyticsTracker.EVENT_BUY_WITH_POINT,bundle);

                if(listener != null){

                    listener.setToAppEnabled(true);

                    if (reloadRequired) {
                        AppLog.debug("Reloaded", "...");
                        listener.reloadPage();
                    }
                    listener.setupToolbar();
                }

                // popBackStack throws IllegalStateException once the fragment manager has saved
                // state, and getActivity() is null when not added, so both are checked first.
                if(isAdded() && !isStateSaved()){

                    getActivity().getSupportFragmentManager().popBackStack();

                }
            }
        });


        //Log
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsTracker.PARAM_VIEW,"1");
        AnalyticsTracker.getInstance().logEvent(getActivity(),AnalyticsTracker.EVENT_BUY_WITH_POINT,bundle);

        // The "detail" request runs asynchronously; Retrofit on Android delivers these callbacks
        // on the main thread, so views can be touched directly.
        ApiClient.createDefault().getApiService().getReward("detail",rewardId).enqueue(new Callback<RedeemHistoryRef>() {
            @Override
            public void onResponse(Call<RedeemHistoryRef> call, Response<RedeemHistoryRef> response) {
                if(response.isSuccessful()){
                    rewardDetailResponse = response.body();

                    if(rewardDetailResponse !=null){

                        // Assumes getRedeemItem() and getItemDetail() are non-null whenever the body
                        // is.
                        RedeemItem reward = rewardDetailResponse.getRedeemItem().getItemDetail();
                        // The response can arrive after the fragment has detached; with no context
                        // the whole UI update is skipped.
                        if(getContext()!=null) {
                            // The first element of the pair parsed from the picture field is used
                            // as the image source.
                            Glide.with(getContext()).load(Utils.getInstance().parseImagePair(reward.getPicture()).getFirst()).into(productImage);
                            productNameText.setText(reward.getTitle());
                            // "#,###" groups thousands, so a pointUse of 12500 shows as "12,500"
                            // followed by the points label.
                            DecimalFormat numberFormat = new DecimalFormat("#,###");
                            pointUseText.setText(String.valueOf(numberFormat.format(pointUse) + " " + getString(R.string.point_redeem_hotdeal)));
                            expireText.setText(String.valueOf(getString(R.string.can_buy_until) + " " + Utils.getInstance().formatDate(reward.getEndDate(), "dd MMM")));
                            remainText.setText(String.valueOf(getString(R.string.remain_buy_with_point) + " " + reward.getRemain()));

                            // When the response carries the user's stored details, they pre-fill
                            // all six inputs; a null user log leaves the fields as inflated.
                            RedeemUser redeemUserDetail = rewardDetailResponse.getRedeemItem().getUserLog();
                            if (redeemUserDetail != null) {
                                nameInput.setText(redeemUserDetail.getName());
                                idCardInput.setText(redeemUserDetail.getIdCard());
                                addressInput.setText(redeemUserDetail.getAddress());
                                zipcodeInput.setText(redeemUserDetail.getPostCode());
                                phoneInput.setText(redeemUserDetail.getPhone());
                                emailInput.setText(redeemUserDetail.getEmail());
                            }

                            // Only a rewardEnable flag of exactly 1 enables the form; any other value
                            // disables all inputs and the redeem button.
                            if (reward.getRewardEnable() == 1) {
                                setInputsEnabled(true);
                                haveProductLayout.setVisibility(View.VISIBLE);
                                outOfStockText.setVisibility(View.GONE);
                                redeemButton.setEnabled(true);

                                // Reward available: the go-merchant button goes first in grey on
                                // white, and the redeem button last.
                                showMerchantFirst();
                            } else {
                                outOfStockText.setVisibility(View.VISIBLE);
                                haveProductLayout.setVisibility(View.GONE);
                                setInputsEnabled(false);
                                redeemButton.setEnabled(false);

                                // Reward unavailable: redeem comes first but stays disabled, and
                                // go-merchant moves last with the blue, white-text style.
                                showRedeemFirst();
                            }

                            // The pattern is the same literal phrase that ends the fixed text, so
                            // find() locates that phrase and the span covers only its character
                            // range; with no match the bottom text is left untouched.
                            String text = "อยากได้ Sampleshop point เพิ่มต้องทำอย่างไร ดูรายละเอียด ";
                            String regex = "ดูรายละเอียด";
                            Pattern pattern = Pattern.compile(regex);
                            Matcher matcher = pattern.matcher(text);
                            if (matcher.find()) {
                                AppLog.debug("MatchHttps", "Match Start:" + matcher.start() + " End:" + matcher.end());
                                AppLog.debug("MatchHttps", "Match : " + text.substring(matcher.start(), matcher.end()));

                                SpannableString spannableString = new SpannableString(text);
                                // Tapping the phrase opens WebViewOther with a fixed "url" extra;
                                // updateDrawState draws the phrase black, bold and underlined.
                                ClickableSpan flightClick = new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        AppLog.debug("BuyWithPoint", "click");

                                        Intent intent = new Intent(getContext(), WebViewOther.class);
                                        intent.putExtra("url", "https://www.sampleshop.example/guide/Sampleshop-Rewards/129?appview=true");
                                        getContext().startActivity(intent);

                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setUnderlineText(true);
                                        ds.setFakeBoldText(true);
                                        ds.setColor(ContextCompat.getColor(getContext(), R.color.black));
                                    }
                                };

                                spannableString.setSpan(flightClick, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                bottomText.setText(spannableString);
                                // Without LinkMovementMethod the TextView would not pass taps to
                                // the ClickableSpan.
                                bottomText.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }
                    }
                    // Logged for every 2xx response, including one whose body was null.
                    AppLog.debug("RewardDetailDaoSuccess",response.message()+"-");
                }else {

                    // For non-2xx responses, parseStatus may return null; either way the error is
                    // only logged and the screen keeps its inflated state.
                    StatusInfo errorBody = ResponseConverter.parseStatus(response);
                    if(errorBody !=null){
                        AppLog.error("RewardDetailDaoError",errorBody.getStatus()+"-");
                    }

                    AppLog.error("RewardDetailDaoError",response.message()+"--");
                }
            }

            @Override
            public void onFailure(Call<RedeemHistoryRef> call, Throwable t) {
                // Network or conversion failures are only logged, so the form keeps the enabled
                // state and button order from the layout.
                AppLog.error("RewardDetailDaoFailure",t.getMessage()+"");
            }
        });

        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.debug("Redeem","OnClick");



                Bundle bundle1 = new Bundle();
                bundle1.putString(AnalyticsTracker.PARAM_REDEEM,"1");

                AnalyticsTracker.getInstance().logEvent(getActivity(),AnalyticsTracker.EVENT_BUY_WITH_POINT,bundle1);

                // Reads all six inputs as entered; nothing is trimmed, so a value of only spaces
                // passes the emptiness checks.
                String name =  nameInput.getText().toString();
                String idCard =  idCardInput.getText().toString();
                String address =  addressInput.getText().toString();
                String zipcode =  zipcodeInput.getText().toString();
                String phone =  phoneInput.getText().toString();
                String email =  emailInput.getText().toString();

                // The first failing check wins: empty fields are checked in the order name, id
                // card, address, zipcode, phone, email, then the format rules; for example an
                // empty name plus a bad email shows only the name error.
                if(TextUtils.isEmpty(name)){
                    AppLog.debug("Redeem","name");
                    nameInput.setError(getString(R.string.error_name_required));
                    nameInput.requestFocus();
                }else if(TextUtils.isEmpty(idCard)){
                    idCardInput.setError(getString(R.string.error_idcard_required));
                    // The error is always set, but focus moves only if the id card field is
                    // visible.
                    if(idCardInput.getVisibility() == View.VISIBLE) {
                        idCardInput.requestFocus();
                    }
                    AppLog.debug("Redeem","idcard");
                }else if(TextUtils.isEmpty(address)){
                    addressInput.setError(getString(R.string.error_address_required));
                    addressInput.requestFocus();
                    AppLog.debug("Redeem","address");
                }else if(TextUtils.isEmpty(zipcode)){
                    zipcodeInput.setError(getString(R.string.error_zipcode_required));
                    zipcodeInput.requestFocus();
                    AppLog.debug("Redeem","zipcode");
                }else if(TextUtils.isEmpty(phone)){
                    phoneInput.setError(getString(R.string.error_phone_required));
                    phoneInput.requestFocus();
                    AppLog.debug("Redeem","phone");
                }else if(TextUtils.isEmpty(email)){
                    emailInput.setError(getString(R.string.error_email_required));
                    emailInput.requestFocus();
                    AppLog.debug("Redeem","email");
                }else if(idCard.length()!=13){
                    idCardInput.setError(getString(R.string.error_idcard_invalid));
                    if(idCardInput.getVisibility() == View.VISIBLE) {
                        idCardInput.requestFocus();
                    }
                    AppLog.debug("Redeem","idcard incorrect");
                }
                else if(!Utils.getInstance().isValidEmail(email)){
                    emailInput.setError(getString(R.string.error_email_invalid));
                    emailInput.requestFocus();
                    AppLog.debug("Redeem","email");
                }
                else if(zipcode.length() !=5){
                    zipcodeInput.setError(getString(R.string.error_zipcode_invalid));
                    zipcodeInput.requestFocus();
                    AppLog.debug("Redeem","zipcode");
                }
                else if(phone.length()<10){
                    phoneInput.setError(getString(R.string.error_phone_invalid));
                    phoneInput.requestFocus();
                    AppLog.debug("Redeem","phone");
                }
                else{

                    AppLog.debug("Redeem","Click");
                    // The claim is sent with the "redeem" action, the reward id and the six values
                    // in the order name, address, zipcode, id card, phone, email.
                    ApiClient.createDefault().getApiService().submitRewardClaim("redeem",rewardId,name,address,zipcode,idCard,phone,email).enqueue(new Callback<RedeemStatusRef>() {
                        @Override
                        public void onResponse(Call<RedeemStatusRef> call, Response<RedeemStatusRef> response) {

                            if(response.isSuccessful()){

                                AppLog.debug("RedeemResult","Succ");

                                AppLog.debug("RedeemResult","Succ"+rewardId);

                                RedeemStatusRef redeemStatusRef = response.body();
                                // Nothing happens beyond logging unless the body carries an item
                                // whose status is exactly "success".
                                if(redeemStatusRef.getRedeemItem() !=null) {

                                    AppLog.debug("RedeemResult",""+redeemStatusRef.getRedeemItem().getStatus());

                                    if (redeemStatusRef.getRedeemItem().getStatus().equals("success")) {

                                        // The cached balance is lowered locally by the reward's
                                        // point cost (for example 5000 − 1200 = 3800) before
                                        // updateUserInfo is asked to refresh user data.
                                        ObjectState.getInstance().getItemDao().setCurrentPoint(ObjectState.getInstance().getItemDao().getCurrentPoint() - rewardDetailResponse.getRedeemItem().getItemDetail().getPoint());

                                        ServiceStarter.getInstance().updateUserInfo();

                                        // The shared point state is updated even if the user has
                                        // left; only the view changes below are skipped when the
                                        // fragment is detached or has no view.
                                        if (!isAdded() || getView() == null) {
                                            return;
                                        }

                                        int remain = redeemStatusRef.getRedeemItem().getItemDetail().getRemain();

                                        // A remaining count of 999999 or more is shown as the
                                        // no-limit string; for example 999999 shows no limit,
                                        // while 42 shows "42".
                                        if (remain >= 999999) {
                                            remainText.setText(String.valueOf(getString(R.string.remain_buy_with_point) + " " + getString(R.string.no_limit)));
                                        } else {
                                            remainText.setText(String.valueOf(getString(R.string.remain_buy_with_point) + " " + remain));
                                        }

                                        RedeemStatusView redeemStatusView = new RedeemStatusView(getContext());

                                        // The popup is focusable and touchable outside, with a
                                        // background set, so a tap outside dismisses it.
                                        PopupWindow result = new PopupWindow(redeemStatusView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                                        result.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),R.drawable.statusbar_black50));
                                        result.setOutsideTouchable(true);
                                        result.showAtLocation(getView(), Gravity.CENTER, 0, 0);

                                        // Both tapping the status view and any dismissal finish
                                        // the host activity, so closing the popup in either way
                                        // leaves the screen.
                                        redeemStatusView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                result.dismiss();

                                                if(getActivity() !=null){
                                                    getActivity().finish();
                                                }
                                            }
                                        });

                                        result.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {

                                                if(getActivity() !=null){
                                                    getActivity().finish();
                                                }

                                            }
                                        });
                                    }
                                }
                            }else {
                                // Non-2xx claim responses are only logged; the form stays as
                                // filled for another try.
                                AppLog.error("RedeemResultError",""+response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<RedeemStatusRef> call, Throwable t) {
                            AppLog.error("RedeemResultFailure",""+t.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Callers put "rewardId", "point_use" and optionally "needreload" into the returned fragment's
     * arguments before onCreate; otherwise they read as 0, 0 and false.
     */
    public static BuyWithPointFragment newInstance(){
        BuyWithPointFragment fragment = new BuyWithPointFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /*Lifecycle*/
    public BuyWithPointFragment(){}



    /**
     * Must be set before the go-merchant tap to take effect; it is read at tap time.
     */
    public void setListener(WebViewFragment listener) {
        this.listener = listener;
    }

    /**
     * Keeps the child at index 1, the view between the two buttons, and re-adds the three children
     * as redeem, middle, go-merchant. Each call puts that middle view back at index 1, so repeated
     * calls keep working. Go-merchant gets white text on the blue background.
     */
    public void showRedeemFirst() {

        View view = buttonLayout.getChildAt(1);
        buttonLayout.removeAllViews();

        buttonLayout.addView(redeemButton);
        buttonLayout.addView(view);
        buttonLayout.addView(goMerchantButton);

        goMerchantButton.setTextColor(Color.WHITE);
        goMerchantButton.setBackgroundResource(R.drawable.selector_blue_corner2);
    }

    /**
     * Keeps the middle child at index 1 and re-adds the children as go-merchant, middle, redeem,
     * with go-merchant in grey text on white.
     */
    public void showMerchantFirst() {

        View view = buttonLayout.getChildAt(1);
        buttonLayout.removeAllViews();

        buttonLayout.addView(goMerchantButton);
        buttonLayout.addView(view);
        buttonLayout.addView(redeemButton);

        goMerchantButton.setTextColor(Color.GRAY);
        goMerchantButton.setBackgroundResource(R.drawable.selector_white_round_corner2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would receive no options-item callbacks, including the home
        // item handled below.
        setHasOptionsMenu(true);
        readArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_buy_with_point, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item finishes the whole host activity rather than only popping this fragment.
        if (item.getItemId() == android.R.id.home) {

            FragmentManager fragmentManager = getChildFragmentManager();

            if (getActivity() != null) {
                getActivity().finish();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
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

    /**
     * Toggles all six form inputs together; the redeem button's enabled state is set separately by
     * the detail callback.
     */
    public void setInputsEnabled(boolean b) {

        AppLog.debug("EnableInput",""+b);

        nameInput.setEnabled(b);
        idCardInput.setEnabled(b);
        addressInput.setEnabled(b);
        zipcodeInput.setEnabled(b);
        phoneInput.setEnabled(b);
        emailInput.setEnabled(b);
    }


}
