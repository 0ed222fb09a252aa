package com.torrivik.fragment.search;

import com.torrivik.fragment.ToolbarScreenFragment;

/**
 * Detail screen of the search tab, with its own toolbar ({@link ToolbarScreenFragment}).
 */
public class SearchDetailFragment extends ToolbarScreenFragment {
}
