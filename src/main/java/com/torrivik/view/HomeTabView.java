/*
 * Builds a home tab from an icon, a label, a badge and a round marker, where the icon is one
 * drawable combined from two remote images. loadMenuIcons starts two separate Glide loads. Their
 * callbacks store results in the iconDrawable and overlayDrawable fields, and whichever finishes
 * second sees both fields set and puts the combined drawable on menuIcon. Both success callbacks
 * return true, so Glide itself never places either raw image into a view. Clicks are forwarded to
 * the inner LinearLayout, and the label's text and color can be set directly.
 */
package com.torrivik.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class HomeTabView extends BaseCustomView {

    private ImageView menuIcon;
    private TextView menuText;
    private LinearLayout menuLayout;
    private ImageView ovalRedIcon;
    /**
     * Filled by the loadMenuIcons callbacks; both fields keep their values between calls.
     */
    private Drawable iconDrawable;
    private Drawable overlayDrawable;
    private ImageView newBadge;

    public HomeTabView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_home_tab, this);
    }

    private void bindViews() {
        menuIcon = (ImageView) findViewById(R.id.iv_home_tab_menu);
        menuText = (TextView) findViewById(R.id.tv_home_tab_menu);
        menuLayout = (LinearLayout) findViewById(R.id.linear_home_tab_menu);
        ovalRedIcon = (ImageView) findViewById(R.id.iv_oval_red_home_tab);
        newBadge = (ImageView) findViewById(R.id.iv_home_tab_menu_new);
    }

    /**
     * Exposes the marker image so callers can change it directly.
     */
    public ImageView getIvOvalRed() {
        return ovalRedIcon;
    }

    // The menu icon is replaced only once both drawables have been loaded.
    public void loadMenuIcons(String urlIcon, String urlOverlay, final Context context) {
        // Off-screen target for the first load. It is never attached, and its fixed 44 x 40 dp
        // layout params give Glide a size to load at without a layout pass.
        final ImageView tmpHide = new ImageView(getContext());
        tmpHide.setLayoutParams(new LinearLayout.LayoutParams(
                Utils.getInstance().dpToPx(44.0F),
                Utils.getInstance().dpToPx(40.0F))
        );

        Glide.with(context)
                .load(urlIcon)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed load leaves iconDrawable unchanged, so this request cannot
                        // complete the pair.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        iconDrawable = resource;

                        if (iconDrawable != null && overlayDrawable != null) {
                            menuIcon.setImageDrawable(Utils.getInstance().createStateDrawable(overlayDrawable, iconDrawable));
                        }
                        // Returning true marks the result as handled, so Glide does not put the
                        // icon into tmpHide.
                        return true;
                    }
                })
                .into(tmpHide);

        Glide.with(context)
                .load(urlOverlay)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        overlayDrawable = resource;

                        if (iconDrawable != null && overlayDrawable != null) {
                            menuIcon.setImageDrawable(Utils.getInstance().createStateDrawable(overlayDrawable, iconDrawable));
                        }
                        // Returning true stops Glide from showing the overlay alone in menuIcon,
                        // even though menuIcon is this request's target, so the view gets the
                        // combined drawable instead.
                        return true;
                    }
                }).into(menuIcon);

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the BundleSavedState produced by onSaveInstanceState; any other
        // Parcelable throws ClassCastException.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());

        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();

        BundleSavedState bundleSavedState = new BundleSavedState(parcelable);
        return bundleSavedState;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener goes to the inner LinearLayout, not to this view itself.
        menuLayout.setOnClickListener(listener);
    }

    public void setShowNew(boolean isShow) {
        // GONE rather than INVISIBLE, so a hidden badge takes no space.
        if (isShow) {
            newBadge.setVisibility(VISIBLE);
        } else {
            newBadge.setVisibility(GONE);
        }
    }

    public void setText(String text) {
        menuText.setText(text);
    }

    public void setTextColor(String colorHex) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for an unknown color string; "#FF0000" gives opaque red.
        menuText.setTextColor(Color.parseColor(colorHex));
    }

    public void setTextColor(ColorStateList colorStateList) {
        menuText.setTextColor(colorStateList);
    }
}
