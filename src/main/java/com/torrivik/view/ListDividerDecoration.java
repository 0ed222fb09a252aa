/*
 * Draws a drawable as a horizontal divider between RecyclerView items. getItemOffsets reserves a
 * gap of the divider's height above every item except adapter position 0. onDraw paints the
 * divider just below each visible child except the last, which fills the gap reserved above the
 * next child.
 */
package com.torrivik.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public ListDividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 0) {
            // No divider space above the first item.
        } else {
            // The divider needs an intrinsic height, because a drawable without one reports -1
            // here.
            outRect.top = this.divider.getIntrinsicHeight();

        }
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for(int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // A child whose bottom is at 100, with a bottom margin of 4 and a divider 2px high,
            // gets its divider drawn from 104 to 106.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + this.divider.getIntrinsicHeight();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }

    }
}
