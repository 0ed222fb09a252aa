/*
 * Adds one ProfileFragment to its child fragment manager when the view is first built, rebinds
 * that profile each time the tab becomes visible again, and turns the toolbar home action into a
 * pop of its child back stack. No state is kept in this fragment itself; everything lives in the
 * child fragments.
 */
package com.torrivik.profile;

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
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

/**
 * The "Me" tab: holds the member's profile in container_me_layout. The screens opened from the
 * profile (settings, edit profile, points, products) are added to the same container on this
 * fragment's child back stack.
 */
public class MeFragment extends Fragment {

    /**
     * Arguments start as an empty bundle and none are read.
     */
    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_me, container, false);
        setupContent();
        return rootView;
    }

    private void setupContent() {
        Utils.getInstance().logStep("MeFragmentInitInstance");

        // Needed for onOptionsItemSelected below to receive the home action.
        setHasOptionsMenu(true);

        // Runs on every view creation, so coming back to the tab after its view was destroyed
        // counts the screen again.
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "MeScreen");

        // Adds the profile only when the container is empty, so recreating the view after a
        // restore does not stack a second copy.
        if (getChildFragmentManager().findFragmentById(R.id.container_me_layout) == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.container_me_layout, ProfileFragment.newInstance());
            // commit() schedules the transaction rather than running it, so the profile is added
            // after the view holding container_me_layout has been returned.
            transaction.commit();
        }
    }

    /**
     * The tabs are built before the member reload answers, so each time this tab is shown the
     * profile header and points are bound again from ObjectState.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called when the tab is shown or hidden through a hide or show transaction; hiding does
        // nothing here.
        if (!hidden) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                // Only profiles that already have a view are bound; one still waiting for its add
                // transaction to run is passed over.
                if (fragment instanceof ProfileFragment && fragment.getView() != null) {
                    ((ProfileFragment) fragment).bindUserInfo();
                    ((ProfileFragment) fragment).getPointBadge().loadPoint();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home pops the child back stack when it has entries, and the event counts as handled
        // either way.
        if (item.getItemId() == android.R.id.home) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            if (childFragmentManager.getBackStackEntryCount() > 0) {
                childFragmentManager.popBackStack();
                AppLog.debug("MeFragment", "backPopStack");
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
