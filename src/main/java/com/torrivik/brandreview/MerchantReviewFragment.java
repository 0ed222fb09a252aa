/*
 * Merchant variant of ReviewFormFragment. It reads the reviewed shop from its arguments, adds the
 * order date, invoice and ordered-product fields to the shared layout, and supplies the request
 * that posts them. The base class drives the send button, checks, image upload and posting; this
 * class only adds the order-date check and builds the call with the merchant's id and its own
 * fields. readArguments runs in onCreate, before onCreateView, because the toolbar and header need
 * the merchant name and logo.
 */
package com.torrivik.brandreview;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.api.model.Merchant;
import com.torrivik.merchant2.MerchantData;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;

/**
 * Screen for writing one merchant (shop) review: order date, invoice number and ordered product,
 * star rating, text, recommend or not and optional images. The merchant comes as
 * "merchantListDao" (shop list) or "merchantDataDao" (shop page), the source as "ref".
 */
public class MerchantReviewFragment extends ReviewFormFragment {

    /**
     * These are protected so a subclass can read them. They stay 0 and null when neither merchant
     * argument is set.
     */
    protected int merchantId;
    protected String merchantName;
    protected String merchantLogo;

    private TextView orderDateView;
    private EditText invoiceEditText;
    private EditText orderProductEditText;

    public MerchantReviewFragment() {
    }

    public static MerchantReviewFragment newInstance() {
        MerchantReviewFragment fragment = new MerchantReviewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A list merchant wins over a shop-page merchant when both are given.
     */
    protected void readArguments(Bundle args) {
        Merchant merchant = args.getParcelable("merchantListDao");
        MerchantData merchantData = args.getParcelable("merchantDataDao");
        if (merchant != null) {
            merchantId = merchant.getMerchant_id();
            merchantName = merchant.getStore();
            merchantLogo = merchant.getLogo();
        } else if (merchantData != null) {
            merchantId = merchantData.getMerchantId();
            merchantName = merchantData.getStore();
            merchantLogo = merchantData.getLogo();
        }
        // The source is read even when no merchant came and is posted as it is: null if "ref" is
        // missing.
        source = args.getString("ref");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is not null for a fragment made by newInstance, which always sets an
        // empty Bundle; callers add the merchant to that Bundle.
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.getInstance().logStep("MerchantReviewFragmentInitInstance");
        View view = inflater.inflate(R.layout.fragment_merchant_review, container, false);
        invoiceEditText = view.findViewById(R.id.edit_invoice_write_review);
        orderProductEditText = view.findViewById(R.id.edit_order_product_write_review);
        orderDateView = view.findViewById(R.id.tv_order_date_write_review);
        // The order date is picked from a calendar and sent as yyyy-MM-dd.
        orderDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on a date picked earlier.
                Calendar today = Calendar.getInstance();
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        // DatePicker months count from 0, hence month + 1, and Locale.US keeps
                        // ASCII digits. For example, month 0 and day 9 are shown as 01 and 09.
                        orderDateView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // The merchant name serves as both the toolbar title and the name shown under it.
        initViews(view, merchantName, merchantName, merchantLogo);
        return view;
    }

    @Override
    protected boolean checkFields() {
        // Only the order date is required; invoice and ordered product may be blank and are then
        // sent as empty strings.
        if (TextUtils.isEmpty(orderDateView.getText())) {
            Toast.makeText(getContext(), "Please choose the order date", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected Call<NotificationResponse> createReviewCall(ArrayList<String> imageList) {
        // No feature scores are asked on this screen, so the feature field is left out (null).
        return ApiClient.createDefault().getApiService().submitMerchantOrderReview("addReview", merchantId,
                orderDateView.getText().toString(), invoiceEditText.getText().toString(),
                orderProductEditText.getText().toString(), reviewText, starRating, recommend, notRecommend,
                null, source, imageList);
    }
}
