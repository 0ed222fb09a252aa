/*
 * Shows one credit card option in a survey as a checkbox row with a logo loaded by URL and a name.
 * Callers set the text, image and checked state, and they register a checked-change listener that
 * is passed straight to the inner CheckBox. Saved state keeps only the superclass state.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class CreditCardSurveyView2 extends BaseCustomView {

    private ImageView ivLogo;
    private TextView tvName;
    private CheckBox checkBox;

    public CreditCardSurveyView2(final Context context) {
        super(context);
        inflateLayout();
        // Binding must follow inflation so the checkbox, logo and name views exist.
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_survey_credit_card_check, this);
    }

    private void bindViews() {
        this.checkBox = (CheckBox) findViewById(R.id.checkbox_credit_card);
        this.ivLogo = (ImageView) findViewById(R.id.iv_credit_logo);
        this.tvName = (TextView) findViewById(R.id.tv_name_credit_card_survey);
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // Expects the BundleSavedState from onSaveInstanceState; any other state type throws
        // ClassCastException.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        return new BundleSavedState(superState);
    }

    public void setImage(String image) {
        // Skips the Glide load when there is no context; otherwise the logo is fetched
        // asynchronously into the image view.
        if (getContext() != null) {
            Glide.with(getContext()).load(image)
                    .into(ivLogo);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // The listener is attached to the CheckBox itself, so it also fires when setChecked
        // changes the state from code.
        checkBox.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked) {
        // When the value changes, the registered listener is called, so setting state while
        // binding a row can trigger callbacks.
        checkBox.setChecked(checked);
    }

    public void setText(String name) {
        this.tvName.setText(name);
    }
}
