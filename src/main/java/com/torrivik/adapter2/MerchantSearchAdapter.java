/*
 * Lists merchant names from a SearchFilters result. Position 0 is drawn as a header row and every
 * later position as a tappable search row. setCategories and setSearchText3 supply the data.
 * onBindViewHolder sets each row's name and bolds the first case-insensitive match of the search
 * text through highlightSearchText. A tap opens MerchantFragment for that merchant's id in
 * containerId, on the back stack. getItemViewType, onCreateViewHolder and onBindViewHolder must
 * agree: type 0 is a HeaderTextView in an ImageViewHolder, any other type is a SearchBrowseView in
 * an ActionViewHolder.
 */
package com.torrivik.adapter2;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.brand.SearchFilters;
import com.torrivik.search.MerchantFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.HeaderTextView;
import com.torrivik.view.SearchBrowseView;
import com.torrivik.view.holder.ActionViewHolder;
import com.torrivik.view.holder.ImageViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MerchantSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SearchFilters categories;
    private String searchText;
    /**
     * Optional cap on the row count; zero means no cap.
     */
    private int maxItems = 0;
    private FragmentManager fragmentManager;
    private int containerId;

    /**
     * Keeps the fragment manager and container id that row taps use to open merchants.
     */
    public MerchantSearchAdapter(Activity activity,
                                 FragmentManager fragmentManager,
                                 int containerId) {
        Utils.getInstance().logStep("AdapterBrowseSearchMerchantConstructor");

        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * Bolds the first occurrence of the search text in merchant pos's name, ignoring case. The
     * match is found on the lowercased name, and the span is then laid on the original name at the
     * same offsets. For example, searching "cafe" in "Blue Cafe" matches 5 to 9 and bolds "Cafe".
     * When searchText is null or not found, the plain name set by onBindViewHolder stays as it is.
     */
    private void highlightSearchText(SearchBrowseView searchBrowseView,
                                     int pos) {
        if(this.searchText != null) {
            AppLog.debug("textSearch ", "" + this.searchText);

            if( this.categories.getMerchants()[pos].getName().toLowerCase().contains(this.searchText.toLowerCase()) ) {

                AppLog.debug("contain ", this.searchText +
                        ":" + this.categories.getMerchants()[pos].getName());

                String compareValue = this.categories.getMerchants()[pos].getName().toLowerCase();
                // Pattern.quote makes characters such as '.' or '+' in the query match literally
                // instead of acting as regex syntax.
                Pattern pattern = Pattern.compile(Pattern.quote(this.searchText.toLowerCase()));
                Matcher matcher = pattern.matcher(compareValue);

                if (matcher.find()) {
                    System.out.println("Found text at index " + matcher.start() + " - " +
                            (matcher.end() - 1));

                    // Create a new SpannableStringBuilder object from the original string
                    SpannableStringBuilder ss = new SpannableStringBuilder(this.categories.getMerchants()[pos].getName());

                    // Create a StyleSpan object to make the text bold
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

                    // Set the bold span to the specified range in the string
                    ss.setSpan(boldSpan, matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Replaces the plain name with the styled copy.
                    searchBrowseView.setSearchText(ss);

                }

            }
        }
    }

    /**
     * Only swaps the data; the caller has to notify the adapter to redraw.
     */
    public void setCategories(SearchFilters categories) {
        this.categories = categories;
    }

    /**
     * Stored for later binds; null turns highlighting off.
     */
    public void setSearchText3(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Zero when categories or the merchant array is null. Otherwise the array length, capped by
     * maxItems when that is nonzero: a cap of 10 over 4 merchants gives 4.
     */
    @Override
    public int getItemCount() {
        if (this.categories == null) {
            return 0;
        }
        if (this.categories.getMerchants() == null) {
            return 0;
        }
        if (maxItems != 0) {
            if (this.categories.getMerchants().length >= maxItems) {
                return maxItems;
            }else{
                return this.categories.getMerchants().length;
            }
        }

        return this.categories.getMerchants().length;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterBrowseSearchMerchantOnBindViewHolder");
        // The type is recomputed from position here, so the holder cast below matches what
        // onCreateViewHolder built for that type.
        int itemType = getItemViewType(position);
        if (itemType != 0) {
            ActionViewHolder actionViewHolder = (ActionViewHolder) holder;
            actionViewHolder.getActionView()
                    .setSearchText(this.categories.getMerchants()[position].getName());
            highlightSearchText(actionViewHolder.getActionView(), position);

            actionViewHolder.getActionView()
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterBrowseSearchMerchantSearchBrowseItemClick");

                    androidx.fragment.app.Fragment merchantFragment = MerchantFragment.newInstance();
                    Bundle bundle = new Bundle();
                    // The merchant id is read from the current categories when tapped, at the
                    // position captured at bind time.
                    bundle.putInt(MerchantFragment.MERCHANT_ID_KEY,
                            categories.getMerchants()[position].getId() );

                    merchantFragment.setArguments(bundle);



                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The "Merchant" tag lets the fragment manager find this fragment later
                    // through findFragmentByTag.
                    fragmentTransaction.add(containerId, merchantFragment,
                            "Merchant");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }

            });
        } else {
            // Position 0 shows the first merchant's name as an indented header and has no click
            // action.
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.getImageView()
                    .setText(this.categories.getMerchants()[position].getName());

            imageViewHolder.getImageView()
                    .setTextViewMarginLeft(28);

        }
    }
    
    /**
     * Search rows have a fixed height of 50dp, converted to pixels through dpToPx. Header rows
     * wrap their content.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterBrowseSearchMerchantOnCreateViewHolder");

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


    /**
     * Only the first position is a header (type 0); every other position is a search row (type 1).
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }
}
