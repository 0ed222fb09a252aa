/*
 * Supplies rows for a list of search suggestions, where each FilterOption's id picks the row kind.
 * Id 0 is a plain label, 1 is a header, 2 is a brand row with a logo, and 3 to 6 are label rows
 * with the matched text bolded and the image hidden. Callers set the items, an optional maxCount
 * cap and the search text before the list asks for rows. getCount applies the cap, and getView
 * either fills a recycled convertView cast to the class for that row type or builds a new one. The
 * two highlight helpers bold the first case-insensitive occurrence of the search text in the
 * label.
 */
package com.torrivik.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrivik.brand.FilterOption;
import com.torrivik.brand.SearchFilters;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.HeaderTextView;
import com.torrivik.view.OfficialBrandSearchItemView;
import com.torrivik.view.RecentSearchView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    /**
     * Row data; each option's id doubles as its view type and must stay within 0 to 6.
     */
    private ArrayList<FilterOption> items;
    /**
     * Zero means no cap; any other value limits how many rows getCount reports.
     */
    private int maxCount;
    private String searchText;

    public SearchResultAdapter(Context context, Activity activity) {
        Utils.getInstance().logStep("AdapterSearchConstructor");
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the ids 0 to 6 that getItemViewType returns. ListView requires each row type to
        // be below this count.
        return 7;
    }

    /**
     * Lowercases both the label and the search text, finds the match in the lowercased copy, and
     * bolds the same index range in the original label. For example, label "Red Shoes" with search
     * "sho" matches at 4 to 7, so "Sho" is bolded. The loop returns after the first match, so
     * later occurrences stay plain. With no match, the view keeps the text the caller set.
     */
    private void highlightText(RecentSearchView v, int pos) {
        if (searchText != null) {
            AppLog.debug("textSearch ", "" + searchText);
            if (items.get(pos).getLabel().toLowerCase().contains(searchText.toLowerCase())) {
                AppLog.debug("contain ", searchText + ":" + items.get(pos).getLabel());
                Utils.getInstance().logStep("TextSearchCrash  :  " + searchText.toLowerCase());
                String text = items.get(pos).getLabel().toLowerCase();
                // Quoting makes characters such as "." or "(" in the typed text match literally
                // instead of acting as regex syntax.
                Pattern pattern = Pattern.compile(Pattern.quote(searchText.toLowerCase()));
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                    System.out.println("Found text at index "
                            + matcher.start() + " - " + (matcher.end() - 1));
                    SpannableStringBuilder str = new SpannableStringBuilder(items.get(pos).getLabel());
                    str.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    v.setText(str);
                    return;
                }
            }
        }
    }

    /**
     * Same first-match bolding as highlightText, applied to the brand row's text.
     */
    private void highlightBrand(OfficialBrandSearchItemView v, int pos) {
        if (searchText != null) {
            AppLog.debug("textSearch ", "" + searchText);
            if (items.get(pos).getLabel().toLowerCase().contains(searchText.toLowerCase())) {
                AppLog.debug("contain ", searchText + ":" + items.get(pos).getLabel());
                String text = items.get(pos).getLabel().toLowerCase();
                Pattern pattern = Pattern.compile(Pattern.quote(searchText.toLowerCase()));
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                    System.out.println("Found text at index "
                            + matcher.start() + " - " + (matcher.end() - 1));
                    SpannableStringBuilder str = new SpannableStringBuilder(items.get(pos).getLabel());
                    str.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    v.setText(str);
                    return;
                }
            }
        }
    }

    public ArrayList<FilterOption> getItems() {
        return items;
    }

    public void setItems(ArrayList<FilterOption> items) {
        this.items = items;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * A null search text turns off highlighting in both helpers.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setFilter(SearchFilters searchFilters) {
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterSearchGetCount");
        if (items == null)
            return 0;
        // With maxCount 5, eight items give 5 rows and three items give 3; with maxCount 0 all
        // items are shown.
        if (maxCount != 0) {
            if (items.size() >= maxCount)
                return maxCount;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The option's id is used directly as the view type, which is what lets ListView hand back
        // a convertView of the matching class.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Utils.getInstance().logStep("AdapterSearchGetView");
        int rowType = getItemViewType(position);

        AppLog.debug("RowType", "RowType" + rowType);
        AppLog.debug("RowType", "Name" + items.get(position).getLabel());
        View rowView = null;
        // ListView only recycles a view of the same type for this position, so each cast below
        // matches the class that the same case creates in the else branch.
        if (convertView != null) {
            switch (rowType) {
                case 0:

                    // Type 0 rows show the plain label with no highlighting.
                    rowView = (RecentSearchView) convertView;

                    ((RecentSearchView) rowView).setText(items.get(position).getLabel());
                    break;

                case 1:

                    rowView = (HeaderTextView) convertView;
                    ((HeaderTextView) rowView).setText(items.get(position).getLabel());
                    // Headers return right away, with no highlighting or image handling.
                    return rowView;

                case 2:

                    rowView = (OfficialBrandSearchItemView) convertView;

                    ((OfficialBrandSearchItemView) rowView).setBrandName(items.get(position).getLabel());
                    ((OfficialBrandSearchItemView) rowView).loadBrandImage(items.get(position).getItem().getLogoUrl(), context);
                    ((OfficialBrandSearchItemView) rowView).setImageBrandMarginLeft(65);
                    // Runs after the plain name is set, so with no search text or no match the
                    // plain name is what shows.
                    highlightBrand(((OfficialBrandSearchItemView) rowView), position);

                    return rowView;

                case 3:
                case 4:
                case 5:
                case 6:

                    // Types 3 to 6 share one view class and one treatment.
                    rowView = (RecentSearchView) convertView;

                    ((RecentSearchView) rowView).setText(items.get(position).getLabel());
                    // Bolding runs after the plain label is set and overrides it only when the
                    // search text is found.
                    highlightText(((RecentSearchView) rowView), position);
                    ((RecentSearchView) rowView).hideImage();
                    break;
            }
        } else {
            switch (rowType) {
                case 0:

                    // New views are built with the context passed to the constructor, not the
                    // parent's.
                    rowView = new RecentSearchView(context);

                    ((RecentSearchView) rowView).setText(items.get(position).getLabel());
                    break;

                case 1:

                    rowView = new HeaderTextView(context);

                    ((HeaderTextView) rowView).setText(items.get(position).getLabel());

                    return rowView;

                case 2:

                    rowView = new OfficialBrandSearchItemView(context);

                    ((OfficialBrandSearchItemView) rowView).setBrandName(items.get(position).getLabel());
                    ((OfficialBrandSearchItemView) rowView).loadBrandImage(items.get(position).getItem().getLogoUrl(), context);
                    ((OfficialBrandSearchItemView) rowView).setImageBrandMarginLeft(65);
                    highlightBrand(((OfficialBrandSearchItemView) rowView), position);

                    return rowView;

                case 3:
                case 4:
                case 5:
                case 6:

                    rowView = new RecentSearchView(context);

                    ((RecentSearchView) rowView).setText(items.get(position).getLabel());
                    // The image is hidden on every bind of these types, both for new and for
                    // recycled views.
                    highlightText(((RecentSearchView) rowView), position);
                    ((RecentSearchView) rowView).hideImage();
                    break;
            }
        }
        // Cases 0 and 3 to 6 break out of the switch and return here. Header and brand rows have
        // already returned.
        return rowView;
    }
}
