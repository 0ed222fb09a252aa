package com.torrivik.fragment.fullscreen;

import androidx.fragment.app.Fragment;

/**
 * Screen shown over the whole window; MainActivity hides the bottom bar while it is in front.
 */
public class FullScreenFragment extends Fragment {
}
