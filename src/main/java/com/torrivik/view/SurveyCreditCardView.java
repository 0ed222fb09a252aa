/*
 * Shows a survey prompt card with a try button, attaching one click listener to both the button
 * and the whole card so either tap runs it. Saved state holds only the superclass state.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;

import androidx.cardview.widget.CardView;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class SurveyCreditCardView extends BaseCustomView {
    private Button btnTry;
    private CardView cardSurvey;

    public SurveyCreditCardView(final Context context) {
        super(context);
        inflateLayout();
        // Binding must follow inflation so the button and card exist.
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_survey_credit_card, this);
    }

    private void bindViews() {
        this.btnTry = (Button) findViewById(R.id.btn_try_survey);
        this.cardSurvey = (CardView) findViewById(R.id.survey_credit_card_card_view);
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // The state must be the BundleSavedState returned by onSaveInstanceState, or the cast
        // fails.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        return new BundleSavedState(superState);
    }

    public void setBtnTryOnClickListner(View.OnClickListener clickListner) {
        // The same listener is set on the button and on the card, so the caller handles both taps
        // in one place.
        this.btnTry.setOnClickListener(clickListner);
        this.cardSurvey.setOnClickListener(clickListner);
    }
}
