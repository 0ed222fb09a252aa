/*
 * Shows a single header line. It accepts a plain String or a SpannableStringBuilder, so styled
 * spans survive. The constructor inflates item_header_list before looking up the text view, and
 * saving wraps only the superclass state.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class HeaderTextView extends BaseCustomView {

    private TextView headerText;

    public HeaderTextView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_header_list, this);
    }

    private void bindViews() {
        headerText = (TextView) findViewById(R.id.tvHeader);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        final BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    public void setText(String textHeader) {
        headerText.setText(textHeader);
    }

    /**
     * Replaces the header's layout params with wrap-content width, a fixed height of 24dp and a
     * left margin of i dp. For example, i = 16 gives a left margin of dpToPx(16) pixels and no
     * other margins.
     */
    public void setTextViewMarginLeft(int i) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.getInstance().dpToPx(24));
        params.setMargins(Utils.getInstance().dpToPx(i), 0, 0, 0);

        headerText.setLayoutParams(params);
    }

    public void setText(SpannableStringBuilder title) {
        headerText.setText(title);
    }
}
