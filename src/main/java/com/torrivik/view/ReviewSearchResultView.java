/*
 * Shows a paged set of reviews for one search result, with a CircleIndicator of dots under a
 * ViewPager. bindViews builds SearchResultReviewAdapter from the activity, fragment manager and
 * search id. It then links the indicator to the pager and registers it as the adapter's observer,
 * so the dot count follows the data. setReviewIds feeds ids to the adapter and notifies it.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.torrivik.R;
import com.torrivik.search.adapter.SearchResultReviewAdapter;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ReviewSearchResultView extends BaseCustomView {
    private ViewPager reviewPager;
    private SearchResultReviewAdapter reviewAdapter;
    private CircleIndicator pageIndicator;
    private Activity activity;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private int searchId;

    /**
     * The view is built on context, and act is kept separately for the adapter. All three fields
     * are set before bindViews, which reads them.
     */
    public ReviewSearchResultView(Context context, Activity act, androidx.fragment.app.FragmentManager fm, int mSearchId) {
        super(context);
        activity = act;
        fragmentManager = fm;
        searchId = mSearchId;
        inflateLayout();
        bindViews();

    }

    private void inflateLayout (){
        FrameLayout.inflate(getContext(), R.layout.item_viewpager_search_result, this);
    }

    private void bindViews (){
        reviewPager = (ViewPager)findViewById(R.id.viewpager_review_search_result);
        reviewAdapter = new SearchResultReviewAdapter(activity, fragmentManager, searchId);
        reviewPager.setAdapter(reviewAdapter);
        pageIndicator = (CircleIndicator)findViewById(R.id.circle_indicator_viewpager_review_search_result);
        // setViewPager links the indicator to the pager before it is registered as an observer.
        // After that, every notifyDataSetChanged on the adapter also makes the indicator rebuild
        // its dots.
        pageIndicator.setViewPager(reviewPager);
        reviewAdapter.registerDataSetObserver(pageIndicator.getDataSetObserver());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return new BundleSavedState(parcelable);
    }

    /**
     * notifyDataSetChanged makes the ViewPager ask the adapter for its count again. Through the
     * observer registered in bindViews, the indicator's dots update as well.
     */
    public void setReviewIds(int[] reviewIds){
        reviewAdapter.setReviewIds(reviewIds);
        reviewAdapter.notifyDataSetChanged();
    }
}
