/*
 * Shows one shop entry with an image, a letter label and a shop name, built from the
 * item_browse_by_shop layout. The constructor inflates the layout into this view first and then
 * looks up the three children that the setters and loadImage fill. The lookups only find those
 * children after inflation, so that order must hold.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class BrowseByShopView extends BaseCustomView {
    private ImageView shopImage;
    private TextView alphabetText,
    shopNameText;
    
    public BrowseByShopView(Context context) {
        super(context);
        inflateLayout();
        initViews();
    }
    
    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_browse_by_shop, this);
    }
    
    private void initViews() {
        shopImage = findViewById(R.id.iv_shop_browse_by_shop);
        alphabetText = findViewById(R.id.tv_alphabet_browse_by_shop);
        shopNameText = findViewById(R.id.tv_shop_name_browse_by_shop);
    }

    public void loadImage(String url, final Context context){

        // Glide ties the request to the given context's lifecycle and loads the image
        // asynchronously into shopImage.
        Glide.with(context).load(url).into(shopImage);
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The incoming state must be the BundleSavedState built by onSaveInstanceState below,
        // because any other Parcelable makes this cast throw.
        BundleSavedState customViewState = (BundleSavedState) state;
        super.onRestoreInstanceState(customViewState.getSuperState());
        customViewState.getBundle();
    
    }
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }
    
    public void setAlphabet(String alphabetText) {
        this.alphabetText.setText(alphabetText);
    }
    
    public void setShopName(String shopName) {
        this.shopNameText.setText(shopName);
    }
}
