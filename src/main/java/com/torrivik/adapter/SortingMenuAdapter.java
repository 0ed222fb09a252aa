/*
 * List adapter for a sort menu. The options are string resource ids, and getView resolves each one
 * with context.getString. It binds the resolved text together with the row position and the
 * sortType fixed at construction, so each row can compare itself against the current sort.
 */
package com.torrivik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.SortMenuItemView;

public class SortingMenuAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each entry is a string resource id, such as one from R.string, and not a label.
     */
    private int[] sortOptions;
    /**
     * Set only in the constructor and passed to every row's bind call.
     */
    private int sortType;

    public SortingMenuAdapter(Context context, int sortType) {
        Utils.getInstance().logStep("AdapterSortingMenuConstructor");
        this.context = context;
        this.sortType = sortType;
    }

    public void setSortOptions(int[] sortOptions) {
        this.sortOptions = sortOptions;
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterSortingMenuGetCount");
        if(sortOptions == null){
            return 0;
        } else {
            return sortOptions.length;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null, so a caller cannot get an option back through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Utils.getInstance().logStep("AdapterSortingMenuGetView");
        SortMenuItemView item;
        if (convertView == null) {
            item = new SortMenuItemView(context);
            item.bind(context.getString(sortOptions[position]),
                    position, sortType);
        } else {
            item = (SortMenuItemView)convertView;
            item.bind(context.getString(sortOptions[position]),
                    position, sortType);
        }
        // A view that has not been laid out yet reports a width of 0, so a newly built row logs 0
        // here.
        AppLog.debug("WidthSortMenuItem",""+item.getWidth());
        return item;
    }
}
