/*
 * Wraps an auto-complete search field and a close button that clears it. The parent screen
 * attaches behavior through the setter methods (text watcher, touch, click and editor-action
 * listeners) and reads the query with getText or getEditSearching. Helper methods hide the soft
 * keyboard through the field's window token, set the close button's visibility and size the field
 * against the screen width. The saved state holds only the superclass state.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.search.adapter.SearchResultAdapter;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class EditSearchView extends BaseCustomView {

    private AutoCompleteTextView searchEdit;
    private ImageButton closeButton;
    private Activity activity;

    /**
     * Inflate, bind and then apply attributes, because binding needs the inflated children.
     */
    public EditSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout();
        bindViews();
        applyAttributes(attrs, 0, 0);
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.view_edit_search, this);
    }

    private void bindViews() {
        searchEdit = (AutoCompleteTextView) findViewById(R.id.editSearching);
        closeButton = (ImageButton) findViewById(R.id.btnClose);

        new SearchResultAdapter(getContext(),
                activity);
        // Clearing the text and requesting focus leaves the field ready for a new query at once.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                searchEdit.requestFocus();
            }
        });
    }

    private void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the BundleSavedState built by onSaveInstanceState.
        BundleSavedState customViewSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(customViewSavedState.getSuperState());

        customViewSavedState.getBundle();

    }

    public void addTextWatcher(TextWatcher textWatcher) {
        searchEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    /**
     * The field's window token tells the input method manager which window's keyboard to hide. The
     * context must provide INPUT_METHOD_SERVICE.
     */
    public void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Does the same as hideKeyboard, then resets the caller's button to the search icon.
     */
    public void hideKeyboardAndResetIcon(Context context,
                                         ImageView searchButton) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        searchButton.setImageResource(R.drawable.ic_search);
    }

    public void setEditSearchingOnTouchListener(
            OnTouchListener onTouchListener) {
        searchEdit.setOnTouchListener(onTouchListener);
    }

    public AutoCompleteTextView getEditSearching() {
        return this.searchEdit;
    }

    public String getText() {
        return this.searchEdit.getText().toString();
    }

    /**
     * INVISIBLE keeps the button's space, so the field does not shift when it is hidden.
     */
    public void setCloseButtonVisible(boolean b) {
        if (b) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Clicks go to the text field, not to this container.
        searchEdit.setOnClickListener(listener);
    }

    public void setOnEditorActionListener(
            TextView.OnEditorActionListener listener) {
        searchEdit.setOnEditorActionListener(listener);
    }

    /**
     * The minimum width is the screen width minus what dpToPx returns for 43. For example, a
     * result of 129 on a 1080-pixel screen gives 951, and the int cast drops any fraction.
     */
    public void setSizeEditText(Activity activity) {
        int width = Utils.getInstance().getScreenWidth(activity);
        float dp = Utils.getInstance().dpToPx(43.0F);
        searchEdit.setMinimumWidth((int) (width - dp));
    }

}
