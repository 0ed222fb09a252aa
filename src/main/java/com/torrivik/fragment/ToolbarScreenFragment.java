package com.torrivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * A screen with its own toolbar, which MainActivity makes the support action bar while it is in
 * front.
 */
public class ToolbarScreenFragment extends Fragment {
    private Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toolbar = new Toolbar(inflater.getContext());
        return toolbar;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Called by MainActivity each time the screen comes to the front; redraws its view.
     */
    public void refresh() {
        if (getView() != null) {
            getView().invalidate();
        }
    }
}
