package com.torrivik.fragment.search;

import com.torrivik.fragment.ToolbarScreenFragment;

/**
 * Item screen of the search tab, with its own toolbar ({@link ToolbarScreenFragment}).
 */
public class SearchItemFragment extends ToolbarScreenFragment {
}
