/*
 * Creates a vertical RecyclerView and wraps it in a ListController, which callers later use to
 * rebind its rows. The list is then handed to toolbarAbove for the layout. No adapter is set here,
 * so refresh does nothing until one is attached.
 */
package com.torrivik.fragment.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.fragment.ToolbarScreenFragment;

/**
 * Detail screen of the Me tab: a list under its own toolbar. MainActivity makes the toolbar the
 * support action bar and refreshes the list each time the screen comes to the front.
 */
public class MeDetailFragment extends ToolbarScreenFragment {
    /**
     * Null before onCreateView. A new controller bound to the new list replaces it whenever the
     * view is rebuilt.
     */
    private ListController listController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        listController = new ListController(list);
        return toolbarAbove(inflater, list);
    }

    public ListController getListController() {
        return listController;
    }

    /**
     * Keeps the screen's list up to date.
     */
    public static class ListController {
        private final RecyclerView list;

        /**
         * Package-private, so controllers are made inside this package, as onCreateView does.
         */
        ListController(RecyclerView list) {
            this.list = list;
        }

        /**
         * Binds every row again from the list's adapter; a list without an adapter stays empty.
         */
        public void refresh() {
            if (list.getAdapter() != null) {
                list.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
