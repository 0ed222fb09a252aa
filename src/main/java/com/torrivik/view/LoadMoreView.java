/*
 * Footer row with a load-more text and a progress bar. Only the text takes a click listener.
 * Callers fetch the progress bar through its getter and control it themselves.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class LoadMoreView extends BaseCustomView {

    private TextView loadMoreText;
    private ProgressBar progressBar;

    public LoadMoreView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(),R.layout.item_load_more_article_new,this);
    }

    private void bindViews() {
        LinearLayout view = findViewById(R.id.linear_load_more_article_new);
        loadMoreText = findViewById(R.id.tv_load_more_article_new);
        progressBar = findViewById(R.id.progress_bar_load_more_article_new);
    }

    public void setLoadMoreListener(OnClickListener onClickListener){
        // The listener goes on the text view only, so that text is the clickable surface.
        loadMoreText.setOnClickListener(onClickListener);
    }
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the BundleSavedState built by onSaveInstanceState; any other Parcelable
        // throws ClassCastException.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());
        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);

    }
}
