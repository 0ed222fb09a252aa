/*
 * Lays out tag strings as one-line chips that wrap into horizontal rows sized to the screen width,
 * with an optional cap on the number of rows. Callers set the chip background and text color
 * resource ids, the click listener and the row cap, then call populateRows. populateRows reads
 * those fields for each chip it builds, so later changes only affect the next call. getRowNumber
 * then reports the row count that call reached.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.util.AppLog;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

import java.util.ArrayList;

public class TrendingTagsView extends BaseCustomView {

    private LinearLayout trendingLayout;
    private View.OnClickListener btnTrendingOnClick;
    /**
     * 0 means no limit. A positive value stops adding rows once that many have been added.
     */
    private int maxRows = 0;
    private int rowNumber;
    /**
     * background and textColor hold resource ids that populateRows looks up for every chip, so
     * both must be valid ids before it runs.
     */
    private int background;
    private int textColor;

    public TrendingTagsView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.view_trending, this);

    }

    private void bindViews() {
        trendingLayout = (LinearLayout) findViewById(R.id.linearTrendingView);
    }

    // Wraps the tags into horizontal rows that fit within the usable screen width
    public void populateRows(Activity activity, ArrayList<String> data) {

        // Clears earlier rows and the row counter, so each call rebuilds from scratch. With a null
        // activity nothing is built and the count stays 0.
        trendingLayout.removeAllViews();
        rowNumber = 0;


        DisplayMetrics displaymetrics = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            AppLog.debug("width", width + "");

            // All sizes come from the screen width in pixels. For example, 1080 gives margin 19,
            // separateMargin 18 and a usable row width, sumWidth, of 923.
            int margin = (int) width / 55;
            int separateMargin = (int) width / 60;

            int sumWidth = (int) (width * .85555);

            for (int i = 0; i < data.size(); ) {

                LinearLayout linearRow = new LinearLayout(activity);
                LinearLayout.LayoutParams linearRowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


                linearRow.setOrientation(LinearLayout.HORIZONTAL);
                linearRow.setPadding(0, 0, 0, separateMargin);
                linearRowParams.setMargins(0, separateMargin, 0, 0);
                linearRow.setLayoutParams(linearRowParams);
                // colWidth starts at 12 and grows by each chip's measured width plus its 12px left
                // margin.
                int colWidth = 12;

                while (colWidth < sumWidth) {

                    if (i >= data.size()) {
                        break;
                    }

                    TextView child = new TextView(activity);
                    LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    childParams.setMargins(12, 0, 0, 0);

                    child.setTextSize(13);
                    child.setBackgroundDrawable(activity.getResources().getDrawable(background));
                    child.setTextColor(activity.getResources().getColor(textColor));
                    child.setPadding(margin * 2, margin, margin * 2, margin);

                    child.setLayoutParams(childParams);
                    child.setMaxLines(1);
                    child.setEllipsize(TextUtils.TruncateAt.END);

                    child.setText(data.get(i));

                    AppLog.debug("Child ", data.get(i));

                    // measure(0, 0) passes UNSPECIFIED specs, so the result is the chip's natural
                    // single-line width, padding included.
                    child.measure(0, 0);
                    // The width is added before the fit test, so a rejected chip still raises
                    // colWidth. For example, with sumWidth 923 and colWidth 612, a 300px chip
                    // makes it 924 and is not added. That ends the row, and the same chip is built
                    // again as the first chip of the next row.
                    colWidth += child.getMeasuredWidth() + 12;
                    AppLog.debug("colWidth", "C:" + colWidth);
                    AppLog.debug("colWidth", "W:" + displaymetrics.widthPixels);
                    AppLog.debug("colWidth", "CH:" + child.getMeasuredWidth());
                    AppLog.debug("childWidth", child.getMeasuredWidth() + "");
                    // A chip is kept only if more than 20px would remain. A chip too wide to fit
                    // even in an empty row is added alone to that row, so i always advances.
                    if (sumWidth - colWidth > 20 || linearRow.getChildCount() == 0) {
                        child.setOnClickListener(btnTrendingOnClick);
                        linearRow.addView(child);
                        i++;
                        AppLog.debug("Adding", "InRow");
                    }
                }
                AppLog.debug("RowNumber", rowNumber+"");
                AppLog.debug("MaxShowRow", maxRows+"");
                // With a cap set, the row that would go past it is built and then dropped, leaving
                // rowNumber equal to maxRows. For example, maxRows 2 keeps rows 0 and 1 and stops
                // while building the third.
                if(maxRows != 0)
                {
                    if(rowNumber >= maxRows)
                    {
                        break;
                    }
                    trendingLayout.addView(linearRow);
                }
                else
                {
                    trendingLayout.addView(linearRow);
                    AppLog.debug("Adding", "Row");
                }
                rowNumber++;

            }
        }

    }

    /**
     * The listener is copied onto each chip as the chip is created, so it has to be set before
     * populateRows to reach those chips.
     */
    public void setTextViewOnClickListener(View.OnClickListener onClickListener) {
        btnTrendingOnClick = onClickListener;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        final BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    /**
     * An int overload separate from View.setBackground(Drawable); it only stores a drawable
     * resource id for chips built later.
     */
    public void setBackground(int background) {
        this.background = background;
    }

    public void setColorText(int color) {
        this.textColor = color;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public void setShowRow(int i) {
        maxRows = i;
    }
}
