/*
 * Provides a search field with a clear button and a "cancel" text, from the
 * view_search_with_cancel layout. The clear button empties the field and resets its icon to the
 * search icon, and the cancel text does the same and also hides itself. Callers react to typing
 * through addTextWatcher, may swap the button icon through setImageButtonResource, and show the
 * cancel text through setCancelVisible. Click, touch and editor-action listeners set on this view
 * go to the edit field instead of the view as a whole.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class SearchWithCancelView extends BaseCustomView {
    private EditText editText;
    private TextView cancelText;
    private ImageButton clearButton;

    public SearchWithCancelView(Context context) {
        super(context);
        inflateLayout();
        initViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.view_search_with_cancel, this);
    }

    private void initViews() {
        this.editText = (EditText) this.findViewById(R.id.edit_search_with_cancel);
        this.clearButton = (ImageButton) this.findViewById(R.id.ib_search_with_cancel);
        this.cancelText = (TextView) this.findViewById(R.id.tv_search_with_cancel);
        this.cancelText.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                SearchWithCancelView.this.setCancelVisible(false);
                // Setting the text to "" notifies every watcher added through addTextWatcher, so
                // their code runs on cancel and on clear as well as on typing.
                SearchWithCancelView.this.editText.setText("");
                SearchWithCancelView.this.clearButton.setImageResource(R.drawable.ic_search);
            }
        });
        this.clearButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                SearchWithCancelView.this.editText.setText("");
                SearchWithCancelView.this.clearButton.setImageResource(R.drawable.ic_search);
            }
        });
    }

    public void addTextWatcher(TextWatcher watcher) {
        // Watchers accumulate, so each call adds another one rather than replacing the previous
        // one.
        this.editText.addTextChangedListener(watcher);
    }

    public void setCancelVisible(boolean cancelVisible) {
        if(cancelVisible) {
            this.cancelText.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the cancel text from the layout, so it takes no space while hidden.
            this.cancelText.setVisibility(View.GONE);
        }

    }

    public TextView getCancelTextView() {
        // Setting a click listener on the returned view replaces the built-in cancel behavior set
        // in initViews.
        return this.cancelText;
    }

    public String getText() {
        // Returns "" after cancel or clear, since both empty the field.
        return this.editText.getText().toString();
    }

    protected void onRestoreInstanceState(Parcelable state) {
        BundleSavedState customViewState = (BundleSavedState) state;
        super.onRestoreInstanceState(customViewState.getSuperState());
        customViewState.getBundle();
    }

    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    public void setHintText(String text) {
        this.editText.setHint(text);
    }

    public void setImageButtonResource(int resource) {
        this.clearButton.setImageResource(resource);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        // This overrides View.setOnClickListener, so taps are handled on the edit field and not on
        // the view as a whole.
        this.editText.setOnClickListener(onClickListener);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        this.editText.setOnEditorActionListener(listener);
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.editText.setOnTouchListener(onTouchListener);
    }
}
