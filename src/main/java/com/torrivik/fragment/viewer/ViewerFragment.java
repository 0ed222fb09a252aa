package com.torrivik.fragment.viewer;

import androidx.fragment.app.Fragment;

/**
 * Image viewer screen; MainActivity gives it a black status bar.
 */
public class ViewerFragment extends Fragment {
}
