/*
 * A ListView that, once setExpanded(true) is called, measures tall enough to show every row and
 * keeps that as its layout height; otherwise it measures normally.
 */
package com.torrivik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ExpandableHeightListView extends ListView{
	boolean expanded = false;
	public ExpandableHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public boolean isExpanded() {
		return expanded;
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isExpanded()) {
			// Measure with the largest possible height so every row is laid out
			int expandSpec = MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			// Writing the measured height into the layout params keeps the parent laying it out at
			// full height; the view needs layout params already set.
			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
