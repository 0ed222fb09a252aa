/*
 * Keeps three things in step: the pager's current page, the TabStrip's indicator state and the
 * scroll position. setViewPager registers one shared PageListener and builds the tabs. During a
 * swipe, onPageScrolled passes the page and its fraction to the strip, which redraws the
 * indicator, and scrolls the row by the same fraction of the tab's width. A tab click sets the
 * pager's page, and onPageSelected then moves the indicator and marks the selected tab. The sizing
 * and layout settings are read only when tabs are built.
 */
package com.torrivik.view.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torrivik.util.Utils;

/**
 * Horizontally scrolling row of tabs for a ViewPager: one tab per page, titled with the adapter's
 * page title, an indicator line under the selected tab that follows the swipe, and thin dividers
 * between tabs. Colours come from the TabColorizer; nothing is drawn until one is set. Tabs are
 * inflated from the layout given to setTabViewLayout, or are plain TextViews when none is given.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Supplies the indicator colour of a tab and the colour of the divider after it.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * One listener instance serves the view's whole life, so it can be removed from a previous
     * pager before it is added to the next one.
     */
    private final PageListener pageListener = new PageListener();
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean fixedTabWidth;
    private int tabWidth;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Tabs narrower than the screen still stretch the strip to the full width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.tabColorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * With fixedTabWidth true every tab is tabWidth pixels wide; otherwise each tab wraps its
     * title. Applies to tabs built by the next setViewPager call.
     */
    public void setTabSizing(boolean fixedTabWidth, int tabWidth) {
        this.fixedTabWidth = fixedTabWidth;
        this.tabWidth = tabWidth;
    }

    /**
     * Each tab is inflated from layoutResId, and its title goes into the TextView textViewId.
     * Applies to tabs built by the next setViewPager call.
     */
    public void setTabViewLayout(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * Builds one tab per page of the pager's adapter, so the adapter must be set on the pager
     * first.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so a null pager, or one without an adapter, leaves an empty
        // strip.
        tabStrip.removeAllViews();
        // Without this removal, the old pager would keep moving this strip's indicator.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter the listener stays registered but no tabs exist, so onPageScrolled
        // ignores every position.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            // A layout id of 0 means setTabViewLayout was never called; the title then goes into a
            // plain centred TextView with dpToPx(12f) padding on every side.
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                titleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                titleView = new TextView(getContext());
                titleView.setGravity(Gravity.CENTER);
                int padding = Utils.getInstance().dpToPx(12f);
                titleView.setPadding(padding, padding, padding, padding);
                tabView = titleView;
            }
            titleView.setText(adapter.getPageTitle(i));

            // The width is tabWidth when fixed and otherwise wraps the title; the height always
            // fills the strip, so the indicator sits at the tab's bottom.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    fixedTabWidth ? tabWidth : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // The index is copied to a final local for the click listener. Tapping tab 2 calls
            // setCurrentItem(2), and the pager then reports the change through pageListener.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabView.setSelected(i == viewPager.getCurrentItem());
            tabStrip.addView(tabView, params);
        }
        // This places the indicator under the current page at once, since no scroll event has
        // arrived yet.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A pager that was set before the view was attached gets its current tab scrolled into
        // view now.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls so that the tab, moved on by positionOffset pixels during a swipe, sits at the left
     * edge; the scroll view stops at its ends by itself.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        // Indexes outside the strip, for example before any tabs are built, do nothing.
        if (tabIndex < 0 || tabIndex >= tabStrip.getChildCount()) {
            return;
        }
        View selectedTab = tabStrip.getChildAt(tabIndex);
        scrollTo(selectedTab.getLeft() + positionOffset, 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position < 0 || position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTab = tabStrip.getChildAt(position);
            // positionOffset is the swipe fraction from 0 to 1, turned into pixels of the current
            // tab: halfway across a 200 px tab scrolls to that tab's left edge plus 100.
            scrollToTab(position, (int) (positionOffset * selectedTab.getWidth()));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The state is remembered only so that onPageSelected can tell a swipe apart from a
            // programmatic page change.
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // A page chosen without a swipe (a tab click) gets no onPageScrolled calls to move
            // the indicator.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Exactly one tab ends up selected, which drives any selected-state look defined in
            // the tab layouts.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
        }
    }

    /**
     * The row of tabs. It draws the indicator under the selected tab, sliding it towards the next
     * tab by the swipe offset, and a divider at half height between neighbouring tabs.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final Paint dividerPaint = new Paint();
        private final int indicatorThickness;
        private TabColorizer tabColorizer;
        /**
         * selectedPosition and selectionOffset are written only through onViewPagerPageChanged,
         * which also requests the redraw.
         */
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; without this call the indicator and dividers
            // never appear.
            setWillNotDraw(false);
            indicatorThickness = Utils.getInstance().dpToPx(3f);
            dividerPaint.setStrokeWidth(Utils.getInstance().dpToPx(1f));
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int childCount = getChildCount();
            // When there is no colorizer, or the position is past the last tab (as after
            // removeAllViews), nothing is drawn.
            if (tabColorizer == null || selectedPosition >= childCount) {
                return;
            }
            int height = getHeight();

            View selectedTab = getChildAt(selectedPosition);
            int left = selectedTab.getLeft();
            int right = selectedTab.getRight();
            // Both edges are interpolated towards the next tab. With tab 0 at 0..100 px, tab 1 at
            // 100..300 px and an offset of 0.25, the indicator runs from 25 to 150. The last tab
            // has no next tab, so it keeps its own edges.
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                View nextTab = getChildAt(selectedPosition + 1);
                left = (int) (selectionOffset * nextTab.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTab.getRight() + (1f - selectionOffset) * right);
            }
            indicatorPaint.setColor(tabColorizer.getIndicatorColor(selectedPosition));
            // The indicator is indicatorThickness pixels tall and flush with the strip's bottom.
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);

            // Dividers span the middle half of the height: with a height of 48 they run from 12 to
            // 36. The loop stops before the last tab, so no divider follows it.
            int dividerTop = height / 4;
            for (int i = 0; i < childCount - 1; i++) {
                View tab = getChildAt(i);
                dividerPaint.setColor(tabColorizer.getDividerColor(i));
                canvas.drawLine(tab.getRight(), dividerTop, tab.getRight(), height - dividerTop, dividerPaint);
            }
        }
    }
}
