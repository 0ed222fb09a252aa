/*
 * Base for screens that bring their own Toolbar. Subclasses without a body get a bare toolbar as
 * their whole view. Those with a body build it in onCreateView and pass it to toolbarAbove, which
 * stacks a new toolbar over it. Both paths store the toolbar in the field that getToolbar returns.
 */
package com.torrivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * A screen with its own toolbar, which MainActivity makes the support action bar while it is in
 * front.
 */
public class ToolbarScreenFragment extends Fragment {
    /**
     * Null until onCreateView runs, and replaced each time the view is rebuilt.
     */
    private Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toolbar = new Toolbar(inflater.getContext());
        return toolbar;
    }

    /**
     * For screens with a body: the toolbar with the body filling the rest of the screen below it.
     */
    protected View toolbarAbove(LayoutInflater inflater, View body) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(inflater.getContext());
        layout.addView(toolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(body, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return layout;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Called by MainActivity each time the screen comes to the front; redraws its view.
     */
    public void refresh() {
        // getView is null before onCreateView and after the view is destroyed, so a refresh at
        // those times does nothing.
        if (getView() != null) {
            getView().invalidate();
        }
    }
}
