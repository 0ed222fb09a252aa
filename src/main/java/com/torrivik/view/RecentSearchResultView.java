/*
 * Shows a horizontal list of recently viewed products inside search results. The constructor
 * stores the activity and fragment manager, inflates the layout, and then sets up the
 * RecyclerView. The list comes from Utils and goes to a RecentSearchAdapter, which is built with
 * the same activity and fragment manager. Saved state holds only the superclass state.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.model.item.ProductDao;
import com.torrivik.search.adapter.RecentSearchAdapter;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

import java.util.List;

public class RecentSearchResultView extends BaseCustomView {
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private RecentSearchAdapter adapter;
    private Activity activity;

    /**
     * The activity and fragment manager are stored before setupRecycler runs, because it uses both
     * to build the adapter and to read the products.
     */
    public RecentSearchResultView(Context context, Activity activity, androidx.fragment.app.FragmentManager fragmentManager) {
        super(context);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        inflateContent();
        setupRecycler();
    }

    private void inflateContent() {
        inflate(getContext(), R.layout.item_recycler_recently_search_result, this);
    }

    private void setupRecycler() {
        AppLog.debug("RecyclerRecentlyViewInSearchResultItem", "InitInstance");

        // This lookup needs the layout to be inflated first, which the constructor does before
        // calling setupRecycler.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_recently_view_in_search_result);
        adapter = new RecentSearchAdapter(activity, fragmentManager);
        // The products are read once, when the view is built. This view has no method that reloads
        // them.
        List<ProductDao> products = Utils.getInstance().getRecentlyViewedProducts(activity);
        adapter.setProducts(products);
        // The list scrolls horizontally and is not reversed, so the first product is at the start
        // edge.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any Parcelable other than a BundleSavedState throws ClassCastException.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());
        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState bundleSavedState = new BundleSavedState(superState);
        return bundleSavedState;
    }
}
