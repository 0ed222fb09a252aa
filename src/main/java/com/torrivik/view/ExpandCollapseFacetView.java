/*
 * Shows a titled drop-down of MerchantOffer entries: a button displays the current choice, and
 * clicking it fills an always-expanded list below it with every entry. Clicking a row records its
 * index, puts its display text on the button and empties the list again. The collapsed flag holds
 * whether the view is expanded or collapsed, and collapsing is done by clearing the adapter rather
 * than by hiding the list. Clicking does nothing until one of the two setters has run, since only
 * they attach the button listener; getFacetDao then returns the entry at the recorded index.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torrivik.R;
import com.torrivik.adapter.FacetAdapter;
import com.torrivik.brand.MerchantOffer;
import com.torrivik.util.AppLog;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

import java.util.List;

public class ExpandCollapseFacetView extends BaseCustomView {

    private TextView nameText;
    private Button expandButton;

    private FacetAdapter adapter;

    /**
     * True while the adapter is empty and the button shows the expand icon; the button listener
     * reads it to choose between expanding and collapsing.
     */
    private boolean collapsed = true;
    private ExpandableHeightListView expandableList;

    /**
     * The list last passed to a setter, kept by reference; the adapter is handed this same list,
     * so a clicked row position indexes straight into it.
     */
    private List<MerchantOffer> facetDaos;
    /**
     * Position in facetDaos of the chosen entry; it starts at 0, the same entry the setters put on
     * the button.
     */
    private int selectedIndex = 0;

    /**
     * Inflation has to come before bindViews, because the findViewById calls there look up
     * children that the inflated layout adds.
     */
    public ExpandCollapseFacetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
        applyAttributes(attrs, 0, 0);
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.view_expand_collapse_facet, this);
    }

    private void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    }

    private void bindViews() {
        nameText = (TextView) findViewById(R.id.tvExpandCollapseName);
        expandButton = (Button) findViewById(R.id.btnExpandCollapse);
        expandableList = (ExpandableHeightListView) findViewById(R.id.listExpandCollapse);


        adapter = new FacetAdapter(getContext());
        expandableList.setAdapter(adapter);
        // With expanded set, the list measures to the full height of its rows instead of scrolling
        // inside a fixed height.
        expandableList.setExpanded(true);
    }

    public void setName(String name) {
        this.nameText.setText(name);
    }

    public String getButtonText() {
        return expandButton.getText().toString();
    }

    /**
     * Returns null before any list is set or when selectedIndex is past the end, for example index
     * 3 on a three-entry list.
     */
    public MerchantOffer getFacetDao() {
        if (facetDaos != null && selectedIndex < facetDaos.size())
            return facetDaos.get(selectedIndex);
        else
            return null;
    }

    public int getIndexFacetSelect() {
        return selectedIndex;
    }

    /**
     * Only stores the index; the button text is left as it was.
     */
    public void setIndexFacetSelect(int indexFacetId) {
        selectedIndex = indexFacetId;
    }

    /**
     * Brings back the collapsed look: grey name, expand icon and an emptied adapter; the stored
     * list and selectedIndex are kept.
     */
    public void reset() {
        collapsed = true;
        nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.black54));
        expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0);
        adapter.setFacets(null);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // The cast expects the object built by onSaveInstanceState below; any other Parcelable
        // type throws ClassCastException.
        BundleSavedState ss = (BundleSavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Wraps the parent's state so that the restore path can unwrap it again with
        // getSuperState.
        BundleSavedState ss = new BundleSavedState(superState);

        return ss;
    }

    public void setButtonText(String buttonText) {
        this.expandButton.setText(buttonText);
    }

    /**
     * Uses the list as given, so its first entry becomes the button text; the list must hold at
     * least one entry or get(0) throws IndexOutOfBoundsException, and a null list leaves the view
     * and its listener untouched.
     */
    public void setFacetDaosWithNoAll(final List<MerchantOffer> facetDaos) {

        AppLog.debug("expandFacet", "setFacetDaos");
        if (facetDaos != null) {

            this.facetDaos = facetDaos;

            AppLog.debug("expandFacet", "facetDao!=null");
            expandButton.setText(this.facetDaos.get(0).getDisplay());
            // Toggles on each click: from collapsed it hands the list to the adapter, otherwise it
            // empties the adapter and restores the collapsed look.
            expandButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (collapsed) {
                        collapsed = false;
                        nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_1e7de5));

                        expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_collapse, 0);

                        adapter.setFacets(facetDaos);
                        adapter.notifyDataSetChanged();
                        // A new row listener is set on every expand and replaces the previous one;
                        // it captures the same list the adapter shows, so the clicked index maps
                        // directly to an entry.
                        expandableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
                                AppLog.debug("Click", "CCC");
                                // Clicking row 2 of [A, B, C] sets selectedIndex to 2, so the
                                // button reads C's display text and getFacetDao returns C.
                                selectedIndex = index;
                                expandButton.setText(facetDaos.get(index).getDisplay());
                                collapsed = true;
                                nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.black54));
                                expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0);
                                adapter.setFacets(null);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        collapsed = true;
                        nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.black54));
                        expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0);
                        adapter.setFacets(null);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Inserts a synthetic All entry at the front of the caller's own list, so the caller sees the
     * change too. It then wires the button like setFacetDaosWithNoAll. An empty list is accepted
     * here because the inserted entry makes get(0) succeed. Every real entry shifts up by one: [A,
     * B] becomes [All, A, B], and choosing A stores selectedIndex 1.
     */
    public void setFacetDaos(final List<MerchantOffer> facetDaos) {

        AppLog.debug("expandFacet", "setFacetDaos");
        if (facetDaos != null) {

            // Prepend an "All" entry to the given list
            MerchantOffer allMerchantOffer = new MerchantOffer();
            // These fields are what getFacetDao returns while index 0 is selected: merchant id 0,
            // amount -1 and an empty value.
            allMerchantOffer.setMerchantId(0);
            allMerchantOffer.setDisplay("All");
            allMerchantOffer.setAmount(-1);
            allMerchantOffer.setValue("");

            facetDaos.add(0, allMerchantOffer);
            this.facetDaos = facetDaos;

            AppLog.debug("expandFacet", "facetDao!=null");
            expandButton.setText(facetDaos.get(0).getDisplay());
            expandButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (collapsed) {
                        collapsed = false;
                        nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_1e7de5));

                        expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_collapse, 0);

                        adapter.setFacets(facetDaos);
                        adapter.notifyDataSetChanged();
                        expandableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
                                AppLog.debug("Click", "CCC");
                                selectedIndex = index;
                                expandButton.setText(facetDaos.get(index).getDisplay());
                                collapsed = true;
                                nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.black54));
                                expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0);
                                adapter.setFacets(null);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        collapsed = true;
                        nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.black54));
                        expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0);
                        adapter.setFacets(null);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

}
