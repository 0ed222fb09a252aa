/*
 * Shows a titled drop-down of MerchantOffer entries in a plain ListView: a button shows the chosen
 * entry, clicking it fills the list, and clicking a row stores its index, shows its text on the
 * button and empties the list. The collapsed flag drives the toggle, and reset lets other code
 * force the collapsed look. After setSiblings, expanding through setFacetDaos also coordinates a
 * group of these views. It first resets every other member of the group to wrap-content height,
 * then gives this view weight 1 so it takes the free height. Clicking does nothing until one of
 * the two setters has attached the button listener.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torrivik.R;
import com.torrivik.adapter.FacetAdapter;
import com.torrivik.brand.MerchantOffer;
import com.torrivik.util.AppLog;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

import java.util.List;

public class ExpandCollapseFacetViewNew extends BaseCustomView {

    private TextView nameText;
    private Button expandButton;

    private FacetAdapter adapter;

    private boolean collapsed = true;
    /**
     * A plain ListView, so when this view is stretched by weight the list scrolls inside the
     * height it is given.
     */
    private ListView listView;

    /**
     * Kept by reference and shared with the adapter, so a clicked row position is an index into
     * this list.
     */
    private List<MerchantOffer> facetDaos;
    private int selectedIndex = 0;
    /**
     * Peer views laid out together, with this one expected at index position; only the listener
     * built in setFacetDaos reads them.
     */
    private ExpandCollapseFacetViewNew[] siblings;
    private int position;

    /**
     * Inflation must run before bindViews, because the lookups there need the inflated children.
     */
    public ExpandCollapseFacetViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
        applyAttributes(attrs, 0, 0);
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.view_expand_collapse_facet_new, this);
    }

    private void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    }

    private void bindViews() {
        nameText = (TextView) findViewById(R.id.tvExpandCollapseName);
        expandButton = (Button) findViewById(R.id.btnExpandCollapse);
        listView = (ListView) findViewById(R.id.listExpandCollapse);


        adapter = new FacetAdapter(getContext());
        listView.setAdapter(adapter);
    }

    public void setName(String name) {
        this.nameText.setText(name);
    }

    public String getButtonText() {
        return expandButton.getText().toString();
    }

    /**
     * Returns null before a list is set or when selectedIndex is past the end of the list.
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
     * Stores the index only; the button text is not changed.
     */
    public void setIndexFacetSelect(int indexFacetId) {
        selectedIndex = indexFacetId;
    }

    /**
     * Called on this view by a sibling that is expanding. It restores the grey name and expand
     * icon and empties the adapter, but keeps the list and the selection.
     */
    public void reset() {
        collapsed = true;
        nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.black54));
        expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0);
        adapter.setFacets(null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Must be called before the first expand for the sibling handling to run; s is kept by
     * reference, and p must be this view's index in s, since the loop stretches the slot at that
     * index.
     */
    public void setSiblings(ExpandCollapseFacetViewNew[] s, int p) {
        siblings = s;
        position = p;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // Expects the BundleSavedState built by onSaveInstanceState; any other type throws
        // ClassCastException.
        BundleSavedState ss = (BundleSavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Wraps the parent's state so that the restore path's cast and getSuperState line up.
        BundleSavedState ss = new BundleSavedState(superState);

        return ss;
    }

    public void setButtonText(String buttonText) {
        this.expandButton.setText(buttonText);
    }

    /**
     * Uses the list as given, so it must have at least one entry or get(0) throws; this listener
     * only toggles this view and never touches siblings.
     */
    public void setFacetDaosWithNoAll(final List<MerchantOffer> facetDaos) {

        AppLog.debug("expandFacet", "setFacetDaos");
        if (facetDaos != null) {

            this.facetDaos = facetDaos;

            AppLog.debug("expandFacet", "facetDao!=null");
            expandButton.setText(this.facetDaos.get(0).getDisplay());
            expandButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (collapsed) {
                        collapsed = false;
                        nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_1e7de5));

                        expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_collapse, 0);

                        adapter.setFacets(facetDaos);
                        adapter.notifyDataSetChanged();
                        // A fresh row listener replaces the old one on each expand and captures
                        // this same list, so row index and list index agree.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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

    /**
     * Inserts an All entry at the front of the caller's own list, so [A, B] becomes [All, A, B],
     * and choosing A stores selectedIndex 1. Because of that entry an empty list still works.
     */
    public void setFacetDaos(final List<MerchantOffer> facetDaos) {

        AppLog.debug("expandFacet", "setFacetDaos");
        if (facetDaos != null) {

            // Prepend an "All" entry to the given list
            MerchantOffer allMerchantOffer = new MerchantOffer();
            // Merchant id 0, amount -1 and an empty value are what getFacetDao returns while index
            // 0 is selected.
            allMerchantOffer.setMerchantId(0);
            allMerchantOffer.setDisplay("All");
            allMerchantOffer.setAmount(-1);
            allMerchantOffer.setValue("");

            facetDaos.add(0, allMerchantOffer);
            this.facetDaos = facetDaos;

            AppLog.debug("expandFacet", "facetDao!=null");
            expandButton.setText(facetDaos.get(0).getDisplay());
            // Each click toggles between the expanded and collapsed state, and only expanding
            // touches the siblings.
            expandButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppLog.debug("ExpandPosition", "" + position);
                    if (collapsed) {
                        // Collapse the other siblings and let this one fill the remaining height
                        if (siblings != null) {
                            for (int i = 0; i < siblings.length; i++) {
                                // With three siblings and position 1, entries 0 and 2 are reset
                                // and wrapped while entry 1 is stretched.
                                if (i != position) {
                                    siblings[i].reset();
                                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    siblings[i].setLayoutParams(p);


                                } else {
                                    // Height 0 leaves the weight alone to decide the size; these
                                    // are LinearLayout params, matching a LinearLayout parent.
                                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                                    p.weight = 1;
                                    siblings[i].setLayoutParams(p);
                                }
                            }
                        }
                        collapsed = false;
                        nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_1e7de5));

                        expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_collapse, 0);

                        adapter.setFacets(facetDaos);
                        adapter.notifyDataSetChanged();


                        // Row clicks map straight into facetDaos, so with [All, A, B] clicking row
                        // 0 selects All and shows its text on the button.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
                        // Collapsing only changes this view; every sibling keeps the layout params
                        // set at the last expand.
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
