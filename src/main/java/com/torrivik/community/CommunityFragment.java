package com.torrivik.community;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrivik.R;
import com.torrivik.analytics.AnalyticsTracker;
import com.torrivik.manager.ImageUriHolder;
import com.torrivik.community.review.CommunityReviewCampaignFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

/**
 * Hosts the community screen. It puts the review campaign fragment (or, for a "/k/" deep link, the
 * community main fragment) into its child container and handles toolbar home by popping the child
 * back stack.
 */
public class CommunityFragment extends Fragment {
    private Fragment contentFragment;

    private void readArguments(Bundle savedInstanceState) {
        // The value is read and dropped. This line assumes arguments are set, as newInstance does;
        // with none it throws.
        getArguments().getBoolean("isLogin", false);
    }

    private void initViews(View rootView, Bundle savedInstanceState) {
        Utils.getInstance().logStep("CommunityFragmentInitInstance");
        setHasOptionsMenu(true);
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "CommunityScreen");
        com.torrivik.manager.firebase.AnalyticsTracker.getInstance().trackEvent(com.torrivik.manager.firebase.AnalyticsTracker.communityView
                , new Bundle());
        // The pending deep link is read and then cleared, so a value left from another screen does
        // not carry into this one. A "/k/<category>" link (MainActivity sends it here when the
        // category is one of a community's RankCate) opens the community main screen on the tab of
        // that category; otherwise the review campaign screen is shown.
        Uri deepLinkUri = ImageUriHolder.getInstance().getImageUri();
        ImageUriHolder.getInstance().setImageUri(null);
        contentFragment = CommunityReviewCampaignFragment.newInstance();
        if (deepLinkUri != null && deepLinkUri.getPath().startsWith("/k/")) {
            Bundle args = new Bundle();
            args.putInt("categoryId", Integer.parseInt(deepLinkUri.getLastPathSegment()));
            contentFragment = new CommunityMainFragment();
            contentFragment.setArguments(args);
        }
        // The campaign fragment is added only when the container is empty. After a restore the
        // child manager already holds it, and adding again would stack two copies.
        if (getChildFragmentManager().findFragmentById(R.id.container_community) == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.container_community, contentFragment);
            transaction.commit();
        }
    }

    public static CommunityFragment newInstance() {
        CommunityFragment fragment = new CommunityFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void restoreState(Bundle savedState) {
        AppLog.debug("CommunityFragment", "onRestoreInstanceState");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.debug("Checking", "CommunityFragmentOnCreate");
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_community, container, false);
        initViews(rootView, savedInstanceState);
        return rootView;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager childFragmentManager = getChildFragmentManager();

                // Home pops one screen off the child back stack when there is one. Either way the
                // item counts as handled, so the host activity never sees home from here.
                if (childFragmentManager.getBackStackEntryCount() > 0) {
                    childFragmentManager.popBackStack();
                    AppLog.debug("CommunityFragment", "backPopStack");
                }

                break;

            default:

                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLog.debug("CommunityFragment", "onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
