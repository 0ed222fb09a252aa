package com.torrivik.fragment.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Detail screen of the Me tab: a list under its own toolbar. MainActivity makes the toolbar the
 * support action bar and refreshes the list each time the screen comes to the front.
 */
public class MeDetailFragment extends Fragment {
    private Toolbar toolbar;
    private ListController listController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(inflater.getContext());
        layout.addView(toolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        layout.addView(list, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        listController = new ListController(list);
        return layout;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ListController getListController() {
        return listController;
    }

    /**
     * Keeps the screen's list up to date.
     */
    public static class ListController {
        private final RecyclerView list;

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
