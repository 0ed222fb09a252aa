/*
 * Inflates the two-button survey layout, looks up both buttons once, and lets the caller attach a
 * listener to each; until then neither button has a listener set from this class.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

/**
 * First step of the credit card survey: asks whether the user has a credit card, with one button
 * for each answer. The caller attaches what each answer does.
 */
public class CreditCardSurveyView extends BaseCustomView {

    private Button btnSelectCreditCard;
    private Button btnNonCreditCard;

    public CreditCardSurveyView(final Context context) {
        super(context);
        // The layout must be inflated before bindViews, which finds the buttons in it.
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.view_popup_credit_card_survey, this);
    }

    private void bindViews() {
        btnSelectCreditCard = (Button) findViewById(R.id.btn_select_credit_card_survey);
        btnNonCreditCard = (Button) findViewById(R.id.btn_non_credit_card_survey);
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // The cast matches the BundleSavedState returned by onSaveInstanceState.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        // Only the superclass state is kept; the view holds no answer of its own to save.
        return new BundleSavedState(superState);
    }

    public void setBtnSelectCreditCardOnClickListener(View.OnClickListener listener) {
        btnSelectCreditCard.setOnClickListener(listener);
    }

    public void setBtnNonCreditCardOnClickListener(View.OnClickListener listener) {
        btnNonCreditCard.setOnClickListener(listener);
    }
}
