package com.torrivik.fragment;

/**
 * Full-page content screen with its own toolbar ({@link ToolbarScreenFragment}); MainActivity hides
 * the bottom bar while it is in front.
 */
public class ContentPageFragment extends ToolbarScreenFragment {
}
