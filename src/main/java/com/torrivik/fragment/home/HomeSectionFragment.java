package com.torrivik.fragment.home;

import com.torrivik.fragment.ToolbarScreenFragment;

/**
 * Section screen of the home tab, with its own toolbar ({@link ToolbarScreenFragment}).
 */
public class HomeSectionFragment extends ToolbarScreenFragment {
}
