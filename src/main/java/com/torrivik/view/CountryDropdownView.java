/*
 * Shows a country flag and name for a dropdown, from the dropdown_country layout, and restyles its
 * text when it is measured very short. Construction inflates the layout and finds the flag and
 * text views that the setters change. On each measure pass the height in pixels is converted to dp
 * through Utils, and a height of at most 20dp switches the text to white at 12. Nothing here
 * restores the previous color or size afterwards.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torrivik.R;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class CountryDropdownView extends BaseCustomView {
    private ImageView countryFlag;
    private TextView countryText;

    public CountryDropdownView(Context context) {
        super(context);
        inflateLayout();
        initViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.dropdown_country, this);
    }

    private void initViews() {
        countryFlag = findViewById(R.id.ivCountryDropdown);
        countryText = findViewById(R.id.tvCountryDropdown);
    }

    public void setImageIvCountry(int imageRes) {
        countryFlag.setImageResource(imageRes);
    }	

    public void setTextSize(int size) {
        // TextView.setTextSize(float) reads the value in scaled pixels, so 12 means 12sp.
        countryText.setTextSize(size);
    }

    public void setTextTvCountry(String countryName) {
        countryText.setText(countryName);
    }

    public void setTextColorResource(Context context, int textColor) {
        // textColor is a color resource id, which is resolved against the given context.
        countryText.setTextColor(ContextCompat.getColor(context, textColor));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // A very short dropdown gets white, smaller text.
        float heightDp = Utils.getInstance().pxToDpFloat(height);
        // This logs on every measure pass, and a single layout can run several of them.
        AppLog.debug("DpHeight", "" + heightDp);
        // Zero is excluded because an unconstrained spec reports size 0. A converted height of 20
        // restyles the text, while 0 or 20.5 leaves it alone.
        if (heightDp <= 20 && heightDp != 0) {
            setTextColorResource(getContext(), R.color.white);
            setTextSize(12);
        }

        setMeasuredDimension(width, height);
        // The height measure spec is passed on as received, keeping its mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        BundleSavedState customViewState = (BundleSavedState) state;
        super.onRestoreInstanceState(customViewState.getSuperState());
        customViewState.getBundle();

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }
}
