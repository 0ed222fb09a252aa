package com.torrivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * Full-page content screen with its own toolbar; MainActivity hides the bottom bar while it is in
 * front.
 */
public class ContentPageFragment extends Fragment {
    private Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toolbar = new Toolbar(inflater.getContext());
        return toolbar;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
