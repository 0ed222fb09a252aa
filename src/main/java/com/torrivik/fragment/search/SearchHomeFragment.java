package com.torrivik.fragment.search;

import androidx.fragment.app.Fragment;

/**
 * Start screen of the search tab; MainActivity shows its own toolbar over it.
 */
public class SearchHomeFragment extends Fragment {
}
