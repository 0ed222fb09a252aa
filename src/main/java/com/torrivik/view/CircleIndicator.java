/*
 * Keeps one child view per adapter page, rebuilding them all in createDots and recolouring only
 * the old and new dot in selectDot, with selectedPosition remembering which dot is filled.
 * setViewPager hooks the page-change listener and builds the first row; the adapter's changes
 * reach createDots only if the caller registers getDataSetObserver() with the adapter. Each colour
 * change sets a new oval drawable on the dot.
 */
package com.torrivik.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.torrivik.util.Utils;

/**
 * Row of dots under a ViewPager, one per page, with the current page's dot filled dark. The dots
 * are built again whenever the pager's adapter reports a change to the observer from
 * getDataSetObserver().
 */
public class CircleIndicator extends LinearLayout {

    private static final int COLOR_SELECTED = 0xFF616161;
    private static final int COLOR_UNSELECTED = 0xFFD6D6D6;

    private ViewPager viewPager;
    /**
     * -1 means no dot is filled; createDots resets it because the old index refers to views that
     * were removed.
     */
    private int selectedPosition = -1;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectDot(position);
        }
    };

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            createDots();
        }
    };

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Follows the pager's page changes; the dots are built from its adapter's count at once, so
     * the adapter is expected to be set on the pager first.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing before adding keeps the listener registered once when setViewPager is called
        // again with the same pager.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        createDots();
    }

    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    private void createDots() {
        removeAllViews();
        selectedPosition = -1;
        // Without a pager or an adapter the row stays empty.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Each dot is 6 dp square with 3 dp on both sides, so it takes 12 dp of width; five pages
        // make a 60 dp row.
        int size = Utils.getInstance().dpToPx(6f);
        int margin = Utils.getInstance().dpToPx(3f);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dot.setBackground(createDot(COLOR_UNSELECTED));
            addView(dot, params);
        }
        // Fills the pager's current page; with no pages the position is out of range and nothing
        // is filled.
        selectDot(viewPager.getCurrentItem());
    }

    private void selectDot(int position) {
        if (selectedPosition >= 0 && selectedPosition < getChildCount()) {
            getChildAt(selectedPosition).setBackground(createDot(COLOR_UNSELECTED));
        }
        // An out-of-range position still clears the old dot but leaves selectedPosition at its old
        // value.
        if (position >= 0 && position < getChildCount()) {
            getChildAt(position).setBackground(createDot(COLOR_SELECTED));
            selectedPosition = position;
        }
    }

    private GradientDrawable createDot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        return dot;
    }
}
