/*
 * Builds a sort popup row from one label and an arrow icon. bind picks the look from the row's
 * position and the menu type, so the same view serves both kinds of sort menu.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

/**
 * One row of a sort popup. Row 0 lies over the sort button and keeps its arrow: in a SORTING menu
 * it is the menu title, in a SORT_MENU_TYPE menu it is the option currently chosen. The other rows
 * are the options.
 */
public class SortMenuItemView extends BaseCustomView {

    /** Search result sorting: row 0 is the "sorting" title. */
    public static final int SORTING = 0;
    /** Review sort menu: row 0 repeats the current sort label. */
    public static final int SORT_MENU_TYPE = 1;

    private TextView labelText;
    private ImageView arrowImage;

    public SortMenuItemView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_sort_menu, this);
    }

    private void bindViews() {
        labelText = (TextView) findViewById(R.id.tv_sort_menu_item);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow_sort_menu_item);
    }

    /**
     * Rows are reused by the list, so every look set for row 0 is set back for the other rows.
     */
    public void bind(String label, int position, int sortType) {
        // The label is set the same way for every row; only the colour, weight and arrow depend on
        // position.
        labelText.setText(label);
        // Row 0 always shows the collapse arrow, whatever the menu type.
        if (position == 0) {
            arrowImage.setImageResource(R.drawable.ic_collapse);
            arrowImage.setVisibility(VISIBLE);
            // Any sortType other than SORTING is treated like SORT_MENU_TYPE and gets the bold
            // black label.
            if (sortType == SORTING) {
                labelText.setTextColor(ContextCompat.getColor(getContext(), R.color.black54));
                // A null typeface makes the style apply to the default font.
                labelText.setTypeface(null, Typeface.NORMAL);
            } else {
                labelText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                labelText.setTypeface(null, Typeface.BOLD);
            }
        } else {
            // For the other rows sortType is ignored, and every option is black and normal weight.
            arrowImage.setVisibility(GONE);
            labelText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            labelText.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Restores the parent from the super state wrapped by onSaveInstanceState.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // onRestoreInstanceState casts this wrapper back.
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }
}
