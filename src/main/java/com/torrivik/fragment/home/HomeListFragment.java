package com.torrivik.fragment.home;

import com.torrivik.fragment.ToolbarScreenFragment;

/**
 * List screen of the home tab, with its own toolbar ({@link ToolbarScreenFragment}).
 */
public class HomeListFragment extends ToolbarScreenFragment {
}
