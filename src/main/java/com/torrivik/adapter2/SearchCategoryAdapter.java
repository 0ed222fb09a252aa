/*
 * Lists category names from a SearchFilters result. Position 0 is drawn as a header and every
 * later position as a tappable search row in which the typed search text is bolded. setCategories
 * and setSearchText2 supply the data. getItemViewType decides which holder onCreateViewHolder
 * builds and which cast onBindViewHolder makes. A tap first hides the soft keyboard and clears the
 * activity's filter drawer. It then adds SearchResultFragment to containerId on the back stack,
 * with the category name as its title.
 */
package com.torrivik.adapter2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.brand.SearchFilters;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.FilterDrawerView;
import com.torrivik.view.HeaderTextView;
import com.torrivik.view.SearchBrowseView;
import com.torrivik.view.holder.ActionViewHolder;
import com.torrivik.view.holder.ImageViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SearchFilters categories;
    private String searchText;
    private int maxItems = 0;
    /**
     * Used only when a row is tapped: to find the focused view, reach the input method service and
     * look up the filter drawer.
     */
    private Activity activity;
    private FragmentManager fragmentManager;
    private int containerId;

    public SearchCategoryAdapter(Activity activity,
                                 FragmentManager fragmentManager,
                                 int containerId) {
        Utils.getInstance().logStep("AdapterBrowseSearchCategoryConstructor");

        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }


    /**
     * Bolds the first case-insensitive occurrence of the search text in category pos. The match is
     * found on the lowercased string, and the span is then set on the original at the same
     * offsets. For example, "sho" in "Shoes" bolds "Sho". Pattern.quote keeps any regex symbols in
     * the query literal. A null or absent search text leaves the plain name.
     */
    private void highlightSearchText(SearchBrowseView searchBrowseView, int pos) {
        if(this.searchText != null) {
            AppLog.debug("textSearch ", "" + this.searchText);

            if (categories.getCategories()[pos].toLowerCase()
                    .contains(this.searchText.toLowerCase())) {

                AppLog.debug("contain ", this.searchText +
                        ":" + categories.getCategories()[pos]);


                String compareValue = categories.getCategories()[pos].toLowerCase();
                Pattern pattern = Pattern.compile(Pattern.quote(this.searchText.toLowerCase()));
                Matcher matcher = pattern.matcher(compareValue);

                if (matcher.find()) {
                    System.out.println("Found text at index " + matcher.start() + " - " +
                            (matcher.end() - 1));

                    // Create a new SpannableStringBuilder object from the original string
                    SpannableStringBuilder ss = new SpannableStringBuilder(categories.getCategories()[pos]);

                    // Create a StyleSpan object to make the text bold
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

                    // Set the bold span to the specified range in the string
                    ss.setSpan(boldSpan, matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Replaces the plain text set just before this call in onBindViewHolder.
                    searchBrowseView.setSearchText(ss);

                }
            }
        }

    }

    /**
     * Only swaps the data; the caller has to notify the adapter.
     */
    public void setCategories(SearchFilters categories) {
        this.categories = categories;
    }

    /**
     * Stored for later binds; null disables highlighting.
     */
    public void setSearchText2(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Zero when categories or its array is null. Otherwise the array length, capped by a nonzero
     * maxItems: a cap of 3 over 7 categories gives 3.
     */
    @Override
    public int getItemCount() {
        if (this.categories == null) {
            return 0;
        }
        if (this.categories.getCategories() == null) {
            return 0;
        }
        if (this.maxItems != 0) {
            if (this.categories.getCategories().length >= this.maxItems) {
                return this.maxItems;
            }else{
                return this.categories.getCategories().length;
            }
        }

        return this.categories.getCategories().length;
    }

    /**
     * Position 0 is the header (type 0); every other position is a search row (type 1).
     */
    @Override
    public int getItemViewType(int position) {
        Utils.getInstance().logStep("AdapterBrowseSearchCategoryGetItemType");
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterBrowseSearchCategoryOnBindViewHolder");
        int itemType = getItemViewType(position);
        if (itemType != 0) {
            ActionViewHolder actionViewHolder = (ActionViewHolder) holder;
            actionViewHolder.getActionView().setSearchText(this.categories.getCategories()[position]);
            highlightSearchText(actionViewHolder.getActionView(), position);
            actionViewHolder.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterBrowseSearchCategorySearchBrowseItemClick");
                    // The keyboard is hidden only when some view has focus, because
                    // hideSoftInputFromWindow needs that view's window token.
                    View view = activity.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    Bundle bundle = new Bundle();
                    // The category string is passed both as the screen title and as
                    // sub_category_name.
                    bundle.putString("title", categories.getCategories()[position]);
                    bundle.putInt("containerId", containerId);
                    bundle.putString("sub_category_name", categories.getCategories()[position]);
                    // The activity's layout must contain R.id.filterDrawerView; the cast and the
                    // calls below assume it is found.
                    FilterDrawerView filterDrawerView = (FilterDrawerView)
                            activity.findViewById(R.id.filterDrawerView);
                    // The drawer's data and filters are cleared before the result screen is added.
                    filterDrawerView.setDao(null);
                    filterDrawerView.resetFilters();

                    androidx.fragment.app.Fragment searchResultFragment = SearchResultFragment.newInstance();
                    searchResultFragment.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    // The "SearchResult" tag allows a later findFragmentByTag lookup.
                    fragmentTransaction.add(containerId, searchResultFragment,
                            "SearchResult");
                    fragmentTransaction.addToBackStack(null);
                    // Applies the standard fragment-open transition animation.
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.commit();

                }

            });
        } else {
            // The header row shows the first category as indented text and has no click action.
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

                    imageViewHolder.getImageView()
                            .setText(this.categories.getCategories()[position]);
                    imageViewHolder.getImageView()
                            .setTextViewMarginLeft(28);

        }
    }
    
    /**
     * Search rows are 50dp high, converted through dpToPx. The header wraps its content.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterBrowseSearchCategoryOnCreateViewHolder");

        if (viewType != 0) {
            FrameLayout contentLayout = new SearchBrowseView(parent.getContext());
            contentLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.getInstance().dpToPx(50)));
            return new ActionViewHolder(contentLayout);
        } else {
            FrameLayout dividerLayout = new HeaderTextView(parent.getContext());
            RecyclerView.LayoutParams layoutParams =
                    new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dividerLayout.setLayoutParams(layoutParams);
            return new ImageViewHolder(dividerLayout);
        }

    }

}
