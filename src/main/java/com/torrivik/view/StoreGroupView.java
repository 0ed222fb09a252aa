/*
 * Shows one store row in a product group. The row has a store logo that falls back to the store
 * name as text when the logo fails to load, a formatted price, and a go-to-store button whose
 * click the caller supplies. Each loadStoreImage call resets the row to logo mode, and Glide's
 * failure callback switches it to text. Getters expose the logo and name views for callers that
 * adjust them further.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class StoreGroupView extends BaseCustomView {
    private ImageView storeImage;
    private Button goStoreButton;
    private TextView priceText;
    private TextView storeNameText;

    public StoreGroupView(Context context) {
        super(context);
        this.inflateContent();
        this.bindViews();
    }

    private void inflateContent() {
        inflate(getContext(), R.layout.item_product_group_store,this);
    }

    private void bindViews() {
        // The generic findViewById needs no cast, but the layout must hold these ids with matching
        // view types, or the assignment throws ClassCastException.
        storeImage = findViewById(R.id.ivStore);
        priceText =  findViewById(R.id.tvPriceGroupStore);
        goStoreButton =  findViewById(R.id.btnGoStore);
        storeNameText = findViewById(R.id.tvNameStore);
    }

    public void loadStoreImage(String logo, final String storeName, final Context context) {
        // Resetting visibility first matters when the row is reused, since an earlier failure may
        // have left the name showing and the logo hidden.
        storeImage.setVisibility(View.VISIBLE);
        storeNameText.setVisibility(View.GONE);
        Glide.with(context).load(logo).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // A null or unreachable logo lands here and switches the row to the store name.
                storeImage.setVisibility(View.GONE);
                storeNameText.setVisibility(View.VISIBLE);
                storeNameText.setText(storeName);
                // Returning false lets Glide go on with its usual failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide set the loaded drawable into storeImage itself.
                return false;
            }
        }).into(storeImage);
    }

    public ImageView getIvStore() {
        return storeImage;
    }

    public TextView getTvNameStore() {
        return storeNameText;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this class's onSaveInstanceState.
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

    public void setButtonGoStoreOnClickListener(OnClickListener listener) {
        goStoreButton.setOnClickListener(listener);
    }

    public void setPrice(Double price) {
        // The price is unboxed with doubleValue, so a null Double throws NullPointerException; the
        // format itself comes from Utils.formatPrice with this view's context.
        priceText.setText(Utils.getInstance().formatPrice(price.doubleValue(), getContext()));
    }
}
