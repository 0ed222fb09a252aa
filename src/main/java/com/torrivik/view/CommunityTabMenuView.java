/*
 * Builds a tab menu item: a label, a clickable container, and an icon that is a state drawable
 * made from two remotely loaded images. loadImages starts two Glide loads and stores each result
 * in a field. Whichever callback finishes second finds both fields set and installs the combined
 * drawable via Utils.createStateDrawable, passing the secondary image first. Both listeners return
 * true from onResourceReady, so neither raw image is placed into its target. The drawable fields
 * persist across calls, so a second call can combine one new image with one left from the previous
 * call until both new loads finish.
 */
package com.torrivik.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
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

public class CommunityTabMenuView extends BaseCustomView {
    private ImageView menuIcon;
    private TextView menuLabel;
    private LinearLayout menuContainer;
    private Drawable primaryDrawable;
    private Drawable secondaryDrawable;

    public CommunityTabMenuView(Context context) {
        super(context);
        this.inflateContent();
        this.bindViews();
    }

    private void inflateContent() {
        inflate(getContext(), R.layout.item_community_tab,this);
    }

    private void bindViews() {
        menuIcon = (ImageView)findViewById(R.id.iv_community_tab_menu);
        menuLabel = (TextView)findViewById(R.id.tv_community_tab_menu);
        menuContainer = (LinearLayout) findViewById(R.id.linear_community_tab_menu);
    }

    public void loadImages(String primary, String secondary, final Context context) {
        // Throwaway target for the first image; the icon is set only once both drawables are loaded
        ImageView ivHolder = new ImageView(getContext());
        // The holder is never added to a layout, so its 48 dp size and 8 dp padding are what Glide
        // can read when sizing the primary request.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.getInstance().dpToPx(48.0F), Utils.getInstance().dpToPx(48.0F));
        ivHolder.setLayoutParams(layoutParams);
        ivHolder.setPadding(Utils.getInstance().dpToPx(8.0F), Utils.getInstance().dpToPx(8.0F), Utils.getInstance().dpToPx(8.0F), Utils.getInstance().dpToPx(8.0F));
        Glide.with(context).load(primary).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure the field keeps its previous value; on a first call that means it
                // stays null and the combined icon is not built.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Example: if the secondary finishes first, it finds primaryDrawable null and
                // stops; when the primary arrives here, both are set and the icon is built.
                primaryDrawable = resource;
                if (primaryDrawable != null && secondaryDrawable != null)
                    menuIcon.setImageDrawable(Utils.getInstance().createStateDrawable(secondaryDrawable, primaryDrawable));
                // Returning true tells Glide the resource was handled, so it is not set into the
                // throwaway holder.
                return true;
            }
        }).into(ivHolder);
        // This load targets menuIcon directly, but its listener also returns true, so menuIcon
        // receives an image here only through createStateDrawable.
        Glide.with(context).load(secondary).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // As with the primary load, a failure leaves secondaryDrawable unchanged, and on a
                // first call the icon is not combined.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                secondaryDrawable = resource;
                if (primaryDrawable != null && secondaryDrawable != null)
                    menuIcon.setImageDrawable(Utils.getInstance().createStateDrawable(secondaryDrawable, primaryDrawable));
                return true;
            }
        }).into(menuIcon);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState ss = new BundleSavedState(superState);

        return ss;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Taps are handled by the inner container instead of this view.
        menuContainer.setOnClickListener(listener);
    }

    public void setText(String text) {
        menuLabel.setText(text);
    }

    public void setTextColor(String code) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, for
        // example a code without its leading #.
        menuLabel.setTextColor(Color.parseColor(code));
    }

    public void setTextColor(ColorStateList color) {
        menuLabel.setTextColor(color);
    }

}
