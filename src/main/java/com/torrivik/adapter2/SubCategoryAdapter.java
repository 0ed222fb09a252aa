/*
 * Shows category groups in a staggered grid. Positions 0, 5, 10 and so on are full-width
 * CategoryRatioView items, and all other positions are BrowseCategoryView tiles. getItemViewType
 * picks the kind from position % 5, and onCreateViewHolder builds the matching holder. Type-0
 * views are made to span all columns at their first pre-draw. onBindViewHolder loads each item's
 * image and name, and a tap on either kind calls goToSearchResult, which adds SearchResultFragment
 * to containerId on the back stack. createCount counts holder creations for the debug log and is
 * reset by setSubCategories.
 */
package com.torrivik.adapter2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torrivik.api.model.CategoryGroup;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.BrowseCategoryView;
import com.torrivik.view.CategoryRatioView;
import com.torrivik.view.holder.DividerViewHolder;
import com.torrivik.view.holder.ExpandViewHolder;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Number of holders created since the last setSubCategories, written to the debug log.
     */
    int createCount = 0;
    private ArrayList<CategoryGroup> subCategories;
    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Forwarded unchanged to the search result screen.
     */
    private boolean isLogin;

    public SubCategoryAdapter(Context context,
                              FragmentManager fragmentManager,
                              int containerId,
                              boolean isLogin) {

        Utils.getInstance().logStep("AdapterBrowseSubCategoryConstructor");

        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.isLogin = isLogin;

    }


    /**
     * Builds the arguments for SearchResultFragment from the group at position. The group must
     * hold at least one entry, because its id and attribute come from get(0). The title is the
     * string resource whose name matches the group name, and the referrer is "browse-" plus the
     * group name, so a group "shoes" gives "browse-shoes".
     */
    private void goToSearchResult(int position) {    
        Utils.getInstance().logStep("AdapterBrowseSubCategoryGoToSearchResult");

        Bundle bundle = new Bundle();
        bundle.putBoolean("isList", false);

        // The full entry list travels only when there is more than one entry. A single entry is
        // identified by sub_category_id and cat_attr alone.
        if (this.subCategories.get(position).getGroup().size() > 1) {
            bundle.putParcelableArrayList("arrayListGroupSubCategoryDao",
                    this.subCategories.get(position).getGroup());
        }

        bundle.putString("title", Utils.getInstance()
                .getStringResourceByName(this.subCategories.get(position)
                        .getGroup_name()));

        bundle.putInt("containerId", containerId);

        bundle.putString("sub_category_id", this.subCategories.get(position).getGroup()
                .get(0).getSub_id());

        bundle.putString("cat_attr", this.subCategories.get(position).getGroup()
                .get(0).getSub_attr());

        bundle.putBoolean("isLogin", isLogin);

        bundle.putString("referrer", "browse-" + this.subCategories.get(position).getGroup_name());

        androidx.fragment.app.Fragment searchResultFragment = SearchResultFragment.newInstance();
        searchResultFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(containerId, searchResultFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    /**
     * Swaps the data and restarts the creation count. The caller has to notify the adapter to
     * redraw.
     */
    public void setSubCategories(ArrayList<CategoryGroup> subCategories) {
        this.subCategories = subCategories;

        this.createCount = 0;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterBrowseSubCategoryGetItemCount");

        if (this.subCategories == null) {
            return 0;
        }
        return this.subCategories.size();
    }

    /**
     * For example, positions 0, 5 and 10 give type 0 (full width), and positions 1 to 4 and 6 to 9
     * give type 1.
     */
    @Override
    public int getItemViewType(int position) {
        Utils.getInstance().logStep("AdapterBrowseSubCategoryGetItemViewType");

        int modPos = position % 5;

        if (modPos != 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterBrowseSubCategoryOnBindViewHolder");

        // The type is recomputed from position, so the cast matches the holder built in
        // onCreateViewHolder.
        int itemType = getItemViewType(position);
        if (itemType == 0) {
            ExpandViewHolder expandViewHolder = (ExpandViewHolder) holder;
            CategoryRatioView view = expandViewHolder.getExpandView();

            view.loadImage(this.subCategories.get(position).getGroup_image(),
                    expandViewHolder.getExpandView().getContext());
            view.setCategoryName(this.subCategories.get(position).getGroup_name());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance()
                            .logStep("AdapterBrowseSubCategoryBrowseCategoryNonSquareItemClick");
                    // Uses the position captured when this row was bound.
                    goToSearchResult(position);
                }
            });

        } else {
            DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
            BrowseCategoryView view = dividerViewHolder.getDividerView();

            view.loadImage(this.subCategories.get(position).getGroup_image(),
                    dividerViewHolder.getDividerView().getContext());
            view.setCategoryName(this.subCategories.get(position).getGroup_name());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterBrowseSubCategoryBrowseCategoryItemClick");
                    goToSearchResult(position);
                }
            });
        }
    }

    /**
     * Type 1 builds a wrap-height BrowseCategoryView tile; type 0 builds a CategoryRatioView that
     * later widens to the full row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterBrowseSubCategoryOnCreateViewHolder");

        createCount++;
        AppLog.debug("onCreateViewBrowseSub", "countCreate" + createCount);

        if (viewType != 0) {
            BrowseCategoryView dividerLayout = new BrowseCategoryView(parent.getContext());
            RecyclerView.LayoutParams layoutParams =
                    new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dividerLayout.setLayoutParams(layoutParams);
            return new DividerViewHolder(dividerLayout);
        } else {
            CategoryRatioView categoryRatioView = new CategoryRatioView(parent.getContext());

            // A final reference for use inside the pre-draw listener below.
            final CategoryRatioView finalView = categoryRatioView;

            // Let this item span the full width of the staggered grid
            finalView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {

                            // The params are checked at pre-draw, once RecyclerView has attached
                            // the view and given it the layout manager's params. Under any other
                            // layout manager the check fails and nothing changes.
                            ViewGroup.LayoutParams lp = finalView.getLayoutParams();
                            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                                StaggeredGridLayoutManager.LayoutParams sglp =
                                        (StaggeredGridLayoutManager.LayoutParams) lp;
                                sglp.setFullSpan(true);
                                finalView.setLayoutParams(sglp);

                                    ((StaggeredGridLayoutManager) ((RecyclerView) parent)
                                            .getLayoutManager()).invalidateSpanAssignments();
                            }

                            // Removing the listener means this runs once per view. Returning true
                            // lets the current draw go ahead.
                            finalView.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    });
            return new ExpandViewHolder(categoryRatioView);
        }

    }


}
