package com.torrivik.fragment.search;

import com.torrivik.fragment.ToolbarScreenFragment;

/**
 * Information screen of the search tab, with its own toolbar ({@link ToolbarScreenFragment}).
 */
public class SearchInfoFragment extends ToolbarScreenFragment {
}
