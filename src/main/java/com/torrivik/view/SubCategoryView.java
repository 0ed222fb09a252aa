/*
 * Builds a collapsible category section whose subcategory list is filled through an
 * AdapterExpandBrowseCategory. A click on the header toggles the list, and opening one section
 * walks the shared group array and closes every other section in it. setup and setCategoryDaos
 * feed the adapter, and setGroup links the sections together.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.adapter2.AdapterExpandBrowseCategory;
import com.torrivik.model.Category;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

import java.util.ArrayList;

/**
 * Collapsible section for one category: a header with the category name, and under it the list of
 * its subcategories, each opening the search result for that subcategory. Within a group set by
 * setGroup only one section is open at a time.
 */
public class SubCategoryView extends BaseCustomView {

    private LinearLayout headerLayout;
    private TextView nameText;
    private ImageView expandImage;
    private RecyclerView subCategoryList;
    /**
     * Created once in bindViews and kept for the life of the view; setup and setCategoryDaos both
     * act on this one adapter.
     */
    private AdapterExpandBrowseCategory adapter;

    /**
     * Shared by reference with the other sections, so each one sees the same array. It is null
     * until setGroup is called, and until then expand closes nothing.
     */
    private SubCategoryView[] group;
    private int positionInGroup;

    public SubCategoryView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_sub_category, this);
    }

    private void bindViews() {
        headerLayout = (LinearLayout) findViewById(R.id.linear_header_sub_category);
        nameText = (TextView) findViewById(R.id.tv_name_sub_category);
        expandImage = (ImageView) findViewById(R.id.iv_expand_sub_category);
        subCategoryList = (RecyclerView) findViewById(R.id.recycler_sub_category_view);

        adapter = new AdapterExpandBrowseCategory();
        subCategoryList.setLayoutManager(new LinearLayoutManager(getContext()));
        subCategoryList.setAdapter(adapter);
        // The page scrolls as a whole, so the list does not scroll on its own.
        subCategoryList.setNestedScrollingEnabled(false);

        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list starts hidden, and only expand and collapse change its visibility.
                if (subCategoryList.getVisibility() != VISIBLE) {
                    expand();
                } else {
                    collapse();
                }
            }
        });
    }

    /**
     * Must run before a subcategory is tapped; the list opens search results with these values.
     */
    public void setup(FragmentManager fragmentManager, Activity activity, int containerId, boolean isLoggedIn) {
        adapter.initialize(fragmentManager, activity, containerId, isLoggedIn);
    }

    public void setCategoryDaos(ArrayList<Category> categories) {
        adapter.setCategories(categories);
        // Every call refreshes all rows, so each new list is shown in full even if only part of it
        // changed.
        adapter.notifyDataSetChanged();
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    /**
     * group holds every section of the page and position is this one's index in it; null slots
     * are skipped.
     */
    public void setGroup(SubCategoryView[] group, int position) {
        // The array is kept, not copied, so sections placed in it later are still closed by
        // expand.
        this.group = group;
        this.positionInGroup = position;
    }

    /**
     * Opens this section and closes the others of its group.
     */
    private void expand() {
        if (group != null) {
            for (int i = 0; i < group.length; i++) {
                // With group [a, b, null] and position 0, tapping a calls b.collapse and skips
                // both the null slot and a itself.
                if (i != positionInGroup && group[i] != null) {
                    group[i].collapse();
                }
            }
        }
        // expand and collapse each set the icon and the visibility together, which keeps the arrow
        // in step with the list.
        expandImage.setImageResource(R.drawable.ic_collapse);
        subCategoryList.setVisibility(VISIBLE);
    }

    private void collapse() {
        expandImage.setImageResource(R.drawable.ic_expand);
        // GONE rather than INVISIBLE, so a closed section takes no height in the scrolling page.
        subCategoryList.setVisibility(GONE);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Restores the parent from the super state inside the wrapper.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }
}
