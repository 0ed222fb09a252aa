/*
 * A ViewPager that asks children implementing ScrollableChild whether they can scroll, so the
 * pager leaves their drags to them.
 */
package com.torrivik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ExtendedViewPager extends ViewPager {
    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // dx is negated before the child is asked; other views get ViewPager's default check.
        if (v instanceof ScrollableChild)
            return  ((ScrollableChild)v).canScroll( -dx);
        else
            return super.canScroll(v, checkV, dx, x, y);
    }
}
