/*
 * Displays a single facet name in a row inflated from item_facet, with click listeners attached to
 * the inner container.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class FacetItemView extends BaseCustomView {
    private TextView facetName;
    private LinearLayout container;

    public FacetItemView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(),R.layout.item_facet,this);
    }

    private void bindViews() {
        facetName = findViewById(R.id.tvFacetName);
        container = findViewById(R.id.linear_list_with_text);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the BundleSavedState that onSaveInstanceState returns; any other
        // Parcelable throws ClassCastException.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());
        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);

    }

    public void setName(String name) {
        this.facetName.setText(name);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        container.setOnClickListener(onClickListener);
    }
}
