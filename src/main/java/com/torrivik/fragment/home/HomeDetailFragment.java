package com.torrivik.fragment.home;

import com.torrivik.fragment.ToolbarScreenFragment;

/**
 * Detail screen of the home tab, with its own toolbar ({@link ToolbarScreenFragment}).
 */
public class HomeDetailFragment extends ToolbarScreenFragment {
}
