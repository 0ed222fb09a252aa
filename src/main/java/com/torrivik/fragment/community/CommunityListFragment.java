/*
 * Plain fragment whose only behaviour is a redraw request, which is skipped when no view exists.
 */
package com.torrivik.fragment.community;

import androidx.fragment.app.Fragment;

/**
 * List screen of the community tab.
 */
public class CommunityListFragment extends Fragment {
    /**
     * Called by MainActivity each time the screen comes to the front; redraws its view.
     */
    public void refresh() {
        if (getView() != null) {
            getView().invalidate();
        }
    }
}
