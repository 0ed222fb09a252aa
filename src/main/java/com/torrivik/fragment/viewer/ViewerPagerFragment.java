package com.torrivik.fragment.viewer;

import androidx.fragment.app.Fragment;

/**
 * Paged image viewer screen; MainActivity gives it a black status bar.
 */
public class ViewerPagerFragment extends Fragment {
}
