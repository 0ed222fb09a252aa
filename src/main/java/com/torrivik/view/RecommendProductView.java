/*
 * Renders a recommended product row with name, formatted price and shop label, plus an underline
 * that callers can reach through getUnderline. Click listeners are attached to the inner container
 * layout rather than to this view.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class RecommendProductView extends BaseCustomView {

    private TextView nameText;
    private TextView priceText;
    private TextView shopText;
    private LinearLayout container;
    private View underline;

    public RecommendProductView(final Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    /** Inflates the view from Layout XML. */
    private void inflateLayout() {
        FrameLayout.inflate(
                getContext(), R.layout.item_recommend_prodcut_for_hotdeal, this);
    }

    /** Finds the view by their ID. */
    private void bindViews() {
        nameText = this.findViewById(R.id.tv_name_recommend_product);
        priceText = this.findViewById(R.id.tv_price_recommend_product);
        shopText = this.findViewById(R.id.tv_shop_recommend_product);
        container = this.findViewById(R.id.linear_recommend_item);
        underline = this.findViewById(R.id.underline_recommend_item);
    }

    public View getUnderline() {
        // Exposed so callers control the underline's visibility or look.
        return underline;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the BundleSavedState produced by onSaveInstanceState below.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }



    public void setName(String name) {
        nameText.setText(name);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Routes the listener to the inner container. super.setOnClickListener is not called, so
        // this view itself gets no listener.
        container.setOnClickListener(onClickListener);
    }

    public void setPrice(double price) {
        // The price is formatted by Utils.formatPrice with this view's context.
        priceText.setText(Utils.getInstance().formatPrice(price,getContext()));
    }

    public void setShop(String shop) {
        // Prefixes the shop with a string resource and a space, so a shop named X is shown as the
        // resource text, a space, then X.
        shopText.setText(String.valueOf(getContext().getString(R.string.at_for_recommend_shop)+" "+shop));
    }
}
