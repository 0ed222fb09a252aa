/*
 * Shows a menu button with an image, a text label and a border strip, inflated from a layout into
 * this view. Attributes set the image, background, text, text color, border drawable, border
 * height and whether the border starts visible. setSelected then shows the border as the selection
 * mark and passes the selected state to the text and image. Clicks go to the inner layout, which
 * takes this view's id, and the saved state carries only the superclass state.
 */
package com.torrivik.view;

import android.content.Context;
import android.content.res.ColorStateList;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ButtonWithTintColor extends BaseCustomView{

    private TextView textView;
    private ImageView imageView;
    private View borderView;
    private RelativeLayout menuLayout;

    /**
     * Inflate, bind and then apply attributes, because each step needs the one before it.
     */
    public ButtonWithTintColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
        applyAttributes(attrs, 0, 0);
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.view_tint_color_button, this);
    }

    private void bindViews() {
        textView = (TextView) findViewById(R.id.tvProfile);
        imageView = (ImageView) findViewById(R.id.ivProfile);
        borderView = findViewById(R.id.vProfileBorder);
        menuLayout = (RelativeLayout) findViewById(R.id.linearMenuBarButton);
    }

    private void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        TypedArray typedArray = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.ButtonWithTintColor, defStyleAttr,
                        defStyleRes);

        Drawable buttonImage = null;
        Drawable menuBackground = null;
        ColorStateList textColor = null;
        String menuText = null;
        Drawable borderResourceId = null;
        // When the height attribute is absent, getDimension falls back to 6, so the border is set
        // to 6 pixels high.
        double borderHeight = 6;
        // If a read throws before this is set, it stays 0 and the border height is left as the
        // layout defines it.
        Double convertedBH = 0d;
        boolean showBorder = false;
        try {
            // Indices 0 to 6 are positions in the ButtonWithTintColor styleable array and must
            // match its order.
            buttonImage = typedArray.getDrawable(1);
            menuBackground = typedArray.getDrawable(0);
            borderResourceId = typedArray.getDrawable(2);
            // A ColorStateList lets the text color follow the selected state set in setSelected.
            textColor = typedArray.getColorStateList(5);
            borderHeight = typedArray.getDimension(3,
                    6);
            // getDimension returns pixels, which are used as the border height as they are;
            // e.g. 12px gives 12.0.
            convertedBH = borderHeight;
            menuText = typedArray.getString(6);
            showBorder = typedArray.getBoolean(4, false);
        } finally {
            typedArray.recycle();
        }

        if (buttonImage != null) {
            imageView.setImageDrawable(buttonImage);
        }

        if (!TextUtils.isEmpty(menuText)) {
            textView.setText(menuText);
        }

        if (borderResourceId != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                borderView.setBackgroundDrawable(borderResourceId);
            } else {
                borderView.setBackground(borderResourceId);
            }
        }

        if (textColor != null) {
            textView.setTextColor(textColor);
        }

        // A dimension of 0 keeps the layout's own height. Otherwise intValue truncates the value,
        // so 12.7 becomes 12 pixels.
        if (convertedBH != 0) {
            // The cast expects the border's parent to be a LinearLayout; any other parent throws
            // ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) borderView.getLayoutParams();
            params.height = convertedBH.intValue();

            borderView.setLayoutParams(params);
        }

        if (menuBackground != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                menuLayout.setBackgroundDrawable(menuBackground);
            } else {
                menuLayout.setBackground(menuBackground);
            }
        }

        // This sets only the initial visibility; every later setSelected call sets it again.
        if (showBorder) {
            borderView.setVisibility(VISIBLE);
        } else {
            borderView.setVisibility(GONE);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the BundleSavedState built by onSaveInstanceState.
        BundleSavedState customViewSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(customViewSavedState.getSuperState());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener then sees this view's id on the View it receives.
        menuLayout.setId(super.getId());
        menuLayout.setOnClickListener(listener);
    }

    @Override
    public void setSelected(boolean selected) {

        if (selected) {
            borderView.setVisibility(View.VISIBLE);

            textView.setSelected(true);
            imageView.setSelected(true);
        } else {
            borderView.setVisibility(View.GONE);

            textView.setSelected(false);
            imageView.setSelected(false);
        }
    }

    /**
     * Replaces any text set from the attributes.
     */
    public void setText(String text) {
        textView.setText(text);
    }
}
