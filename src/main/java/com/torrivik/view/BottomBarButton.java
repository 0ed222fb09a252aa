/*
 * Shows one bottom-bar button, made of an icon, a name label and a small oval indicator, inflated
 * from a layout into this view. The constructor inflates the layout, binds the children and then
 * applies the XML attributes, in that order. Selecting the button shows its name and passes the
 * selected state to the name and icon, so selector resources can restyle them. Clicks are handled
 * by the inner layout, which takes this view's id. The saved state wraps only the superclass
 * state.
 */
package com.torrivik.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class BottomBarButton extends BaseCustomView {

    private TextView nameView;
    private ImageView ovalRedIcon;
    private ImageView iconView;
    private LinearLayout buttonLayout;

    /**
     * Inflating must come before binding because findViewById only finds inflated children, and
     * binding must come before the attributes are applied because that step uses the bound fields.
     */
    public BottomBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
        applyAttributes(attrs, 0, 0);
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.view_bottom_bar_button, this);
    }

    private void bindViews() {
        nameView = (TextView) findViewById(R.id.tvBottomBarName);
        iconView = (ImageView) findViewById(R.id.ivBottomBar);
        buttonLayout = (LinearLayout) findViewById(R.id.linearBottomBarButton);
        ovalRedIcon = (ImageView) findViewById(R.id.iv_oval_red);
    }

    private void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        TypedArray typedArray = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.BottomBarButton, defStyleAttr,
                defStyleRes);

        Drawable basseto = null;
        Drawable background = null;
        String name = null;
        try {
            // Attributes are read by position in the BottomBarButton styleable array, so indices 0
            // to 2 must match that array's order.
            basseto = typedArray.getDrawable(1);
            background = typedArray.getDrawable(0);
            name = typedArray.getString(2);
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws; values already
            // read are still applied below.
            typedArray.recycle();
        }

        if (basseto != null) {
            iconView.setImageDrawable(basseto);
        }

        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        } else {
            // GONE when there is no name
            nameView.setVisibility(View.GONE);
        }

        if (background != null) {
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                buttonLayout.setBackgroundDrawable(background);
            } else {
                buttonLayout.setBackground(background);
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the BundleSavedState built by onSaveInstanceState; any other Parcelable
        // throws ClassCastException.
        BundleSavedState customViewSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(customViewSavedState.getSuperState());

        customViewSavedState.getBundle();

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Copying this view's id onto the inner layout lets a shared listener tell buttons apart
        // by the id of the View it receives.
        buttonLayout.setId(super.getId());
        buttonLayout.setOnClickListener(listener);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setVisibiltyOvalRed(int visible) {
        ovalRedIcon.setVisibility(visible);
    }

    @Override
    public void setSelected(boolean selected) {

        // super.setSelected is not called, so only the name and icon change state. The name
        // becomes visible when selected even if no name attribute was given.
        if (selected) {
            nameView.setVisibility(View.VISIBLE);

            nameView.setSelected(true);
            iconView.setSelected(true);
        } else {
            nameView.setVisibility(View.GONE);

            nameView.setSelected(false);
            iconView.setSelected(false);
        }
    }

}
