/*
 * Hosts the browse tab: it puts BrowseMainFragment into its container and, when a pending deep
 * link is present, opens the matching screen. A "/k/" path hands its last segment to
 * BrowseMainFragment as an argument, while a "/c/" path stacks a SearchResultFragment for that
 * category on the child back stack. The toolbar home action pops that back stack.
 */
package com.torrivik.browse;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrivik.R;
import com.torrivik.analytics.AnalyticsTracker;
import com.torrivik.manager.ImageUriHolder;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.FilterDrawerView;

public class BrowseFragment extends Fragment {

    /**
     * From the "isLogin" argument, false when absent as with newInstance's empty bundle; passed on
     * to each child fragment created here.
     */
    private boolean isLogin;

    public static BrowseFragment newInstance() {

        BrowseFragment fragment = new BrowseFragment();

        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.debug("Checking", "BrowseFragmentOnCreate");
        super.onCreate(savedInstanceState);
        isLogin = getArguments().getBoolean("isLogin", false);
        AppLog.debug("ISLOGINBrowseFragment", "" + isLogin);
    }



    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        boolean attachToRoot = false;

        View rootView = inflater.inflate(R.layout.fragment_category,
                container, attachToRoot);

        setupContent(rootView);

        return rootView;
    }

    private void setupContent(View root) {
        Utils.getInstance().logStep("BrowseFragmentInitInstance");

        // Opts into option-menu callbacks so onOptionsItemSelected receives the home action.
        setHasOptionsMenu(true);

        AnalyticsTracker.getInstance().trackScreen(getActivity(), "BrowseScreen");

        // A pending deep link is consumed once, by the tab MainActivity shows: created hidden, this
        // tab leaves it to that one.
        Uri imageUri = isHidden() ? null : ImageUriHolder.getInstance().getImageUri();
        if (!isHidden()) ImageUriHolder.getInstance().setImageUri(null);
        Fragment browseMainFragment;
        browseMainFragment = BrowseMainFragment.newInstance();
        Bundle args = new Bundle();
        args.putBoolean("isLogin", isLogin);

        // Example: path "/k/123" passes "123" under "category_slash_k_id".
        if (imageUri != null) {
            if (imageUri.getPath().startsWith("/k/")) {
                String productId = imageUri.getLastPathSegment();

                args.putString("category_slash_k_id", productId);
            }
        }

        browseMainFragment.setArguments(args);

        // Skips adding when the container already holds a fragment, such as one the child fragment
        // manager restored, so no second main fragment is stacked.
        if (this.getChildFragmentManager().findFragmentById(R.id.container_browse) == null) {
            FragmentTransaction transaction =
                    getChildFragmentManager().beginTransaction
                            ();
            transaction.add(R.id.container_browse, browseMainFragment);
            transaction.commit();
        }

        if (imageUri != null) {
            String uriPath = imageUri.getPath();
            String category_name = imageUri.getLastPathSegment();
            // Example: path "/c/shoes" opens search results titled "shoes" inside this tab's
            // container.
            if (uriPath.startsWith("/c/")) {
                Bundle arguments = new Bundle();
                arguments.putString("title", category_name);
                arguments.putString("sub_category_name", category_name);
                arguments.putInt("itemtype", 6);
                arguments.putBoolean("isLogin", isLogin);
                arguments.putBoolean("isDeeplink", true);
                arguments.putInt("containerId", R.id.container_browse);
                // The filter drawer lives in the activity layout, which must contain
                // filterDrawerView; it is cleared before the new results screen opens so those
                // results start without earlier filters.
                FilterDrawerView filterDrawerView = getActivity().findViewById(R.id.filterDrawerView);
                filterDrawerView.setDao(null);
                filterDrawerView.resetFilters();
                Fragment fragment = SearchResultFragment.newInstance();
                fragment.setArguments(arguments);

                FragmentTransaction transaction =
                        getChildFragmentManager().beginTransaction
                                ();
                transaction.add(R.id.container_browse, fragment, "SearchResult");
                // On the back stack so the home action can return to the main browse list.
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLog.debug("BrowseFragment", "onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            // Home always counts as handled here, even with an empty back stack where nothing is
            // popped.
            if (childFragmentManager.getBackStackEntryCount() > 0) {
                childFragmentManager.popBackStack();
                AppLog.debug("SearchFragment", "backPopStack");
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
