package com.torrivik.fragment.browse;

import com.torrivik.fragment.ToolbarScreenFragment;

/**
 * Detail screen of the browse tab, with its own toolbar ({@link ToolbarScreenFragment}).
 */
public class BrowseDetailFragment extends ToolbarScreenFragment {
}
