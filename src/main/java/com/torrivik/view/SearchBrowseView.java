/*
 * Shows one search or browse row with a single text, from the item_search_browse layout.
 * Construction inflates the layout and then finds the text view that both setters write to.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class SearchBrowseView extends BaseCustomView {
    private TextView searchText;
    public SearchBrowseView(Context context) {
        super(context);
        inflateLayout();
        initViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_search_browse, this);
    }

    private void initViews() {
        searchText = (TextView)findViewById(R.id.tv_search_browse);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the BundleSavedState made by onSaveInstanceState, and the superclass
        // state it wraps is passed up unchanged.
        BundleSavedState customViewState = (BundleSavedState) state;
        super.onRestoreInstanceState(customViewState.getSuperState());
        customViewState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    public void setSearchText(String text){
        searchText.setText(text);
    }



    public void setSearchText(SpannableStringBuilder text){
        // This overload keeps styling spans that the String overload does not carry.
        searchText.setText(text);
    }
}
