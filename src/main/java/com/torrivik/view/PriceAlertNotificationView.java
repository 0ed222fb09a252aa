/*
 * Shows a price alert notification: product image and name, current price, struck-through earlier
 * price with the date the alert started, a rising or falling icon, and a relative time. The
 * constructor inflates item_notification_price_alert and caches its views, and bind fills them all
 * from one Comment's data. The background depends on status, and click listeners go to the inner
 * layout. Saved state holds only the superclass state.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.product.Comment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class PriceAlertNotificationView extends BaseCustomView {

    private ImageView productImage;
    private TextView productName;
    private TextView priceUp;
    private TextView previousPrice;
    private TextView previousPriceDate;
    private TextView dateTime;
    private LinearLayout notificationLayout;
    private ImageView typeImage;
    private ImageView priceUpOrDownIcon;

    public PriceAlertNotificationView(Context context) {
        super(context);
        inflateContent();
        bindViews();
    }

    private void inflateContent() {
        inflate(getContext(), R.layout.item_notification_price_alert, this);
    }

    private void bindViews() {
        productImage = (ImageView) findViewById(R.id.iv_product_noti_price_alert);
        productName = (TextView) findViewById(R.id.tv_product_name_noti_price_alert);
        priceUp = (TextView) findViewById(R.id.tv_price_up_noti_price_alertt);
        previousPrice = (TextView) findViewById(R.id.tv_previous_price_noti_price_alert);
        previousPriceDate = (TextView) findViewById(R.id.tv_date_previous_price_noti_price_alert);
        dateTime = (TextView) findViewById(R.id.tv_date_time_noti_price_alert);
        typeImage = (ImageView) findViewById(R.id.iv_image_type_noti_price_alert);
        priceUpOrDownIcon = (ImageView) findViewById(R.id.iv_price_up_or_down_noti_price_alert);
        notificationLayout = (LinearLayout) findViewById(R.id.linear_notification_price_alert);
    }

    public void bind(Comment mNotificationMessage, Context mContext) {
        // Glide loads the product picture asynchronously, with no crop and no fallback image.
        Glide.with(mContext)
                .load(mNotificationMessage.getDisplayImageUrl())
                .into(productImage);

        AppLog.debug("ImagePriceAlertPicture", mNotificationMessage.getDisplayImageUrl());

        productName.setText(mNotificationMessage.getData().getName());

        // If the price is higher than the earlier one, the icon is the red rising one and the
        // price text is red; if lower, green. Example: 120 against 100 turns red. If the two are
        // equal, neither branch runs, and the icon and color stay from an earlier bind or the
        // layout.
        if (mNotificationMessage.getData().getPrice() > mNotificationMessage.getData().getPreviousPrice()) {
            priceUpOrDownIcon.setImageResource(R.drawable.ic_price_up_red);
            priceUp.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        } else if (mNotificationMessage.getData().getPrice() < mNotificationMessage.getData().getPreviousPrice()) {
            priceUpOrDownIcon.setImageResource(R.drawable.ic_price_down_green);
            priceUp.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
        }
        // Both price texts are set on every bind, whichever branch ran above, using formatPrice
        // with the context.
        priceUp.setText(Utils.getInstance().formatPrice(mNotificationMessage.getData().getPrice(), getContext()));
        previousPrice.setText(Utils.getInstance().formatPrice(mNotificationMessage.getData().getPreviousPrice(), getContext()));
        // OR-ing adds strike-through and keeps the existing paint flags. A second bind sets the
        // same bit again, so nothing else changes.
        previousPrice.setPaintFlags(previousPrice.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);
        // The "dd MMM yyyy" pattern gives a two-digit day, an abbreviated month name and a
        // four-digit year.
        previousPriceDate.setText(Utils.getInstance().reformatDate(mNotificationMessage.getData().getStartAlert(), "dd MMM yyyy"));
        typeImage.setImageResource(R.drawable.ic_pricealert_noti);
        dateTime.setText(Utils.getInstance().timeAgoPz(mNotificationMessage.getCreateDate(), getContext()));

        // Status 1 gets the white selector and any other value the blue one, so each bind replaces
        // the earlier background.
        if (mNotificationMessage.getStatus() != 1) {
            notificationLayout.setBackgroundResource(R.drawable.selector_blue_noti);

        } else {
            notificationLayout.setBackgroundResource(R.drawable.selector_white);
        }

    }

    /**
     * This is the same layout that setOnClickListener wires up.
     */
    public LinearLayout getLinearNotiPriceAlert() {
        return notificationLayout;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any Parcelable other than a BundleSavedState throws ClassCastException.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());
        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState bundleSavedState = new BundleSavedState(superState);
        return bundleSavedState;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // A listener set on this view goes to the inner layout, not to the root view.
        notificationLayout.setOnClickListener(l);
    }
}
