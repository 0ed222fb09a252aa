/*
 * Displays a mystery box card with an image, status text, detail text, a gift-limit label and a
 * receive button. The styling setters come in pairs, a normal version and an expired version for
 * the image and for each text color, and callers choose one set per bind. Nothing here switches
 * all of them together, so mixing calls from the two sets leaves a partly expired look. Colors are
 * resolved from resources through ContextCompat on each call.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class MysteryBoxView extends BaseCustomView {

    private CardView cardView;
    private Button button;
    private ImageView boxImage;
    private TextView statusText;
    private TextView detailText;
    private TextView limitGiftText;

    public MysteryBoxView(final Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    /** Inflates the view from Layout XML. */
    private void inflateLayout() {
        FrameLayout.inflate(
                getContext(), R.layout.item_mystery_box, this);
    }

    /** Finds the view by their ID. */
    private void bindViews() {
        button = this.findViewById(R.id.btn_receive_gift_mystery_box);
        cardView = this.findViewById(R.id.card_view_mystery_box);
        boxImage = this.findViewById(R.id.iv_mystery);
        statusText = this.findViewById(R.id.tv_status_mystery_box);
        detailText = this.findViewById(R.id.tv_detail_mystery_box);
        limitGiftText = this.findViewById(R.id.tv_limit_gift);
    }


    /**
     * The normal and expired images are swapped by resource id. The last image set stays, so call
     * the matching method each time the view is rebound.
     */
    public void setMysteryBoxImage(){
        boxImage.setImageResource(R.drawable.mystery_box_img);
    }
    public void setExpiredBoxImage(){
        boxImage.setImageResource(R.drawable.mystery_box_expire);
    }
    /**
     * Each color setter resolves one resource color with the view's context and applies it to a
     * single text view.
     */
    public void setLimitGiftColor() {
        limitGiftText.setTextColor(ContextCompat.getColor(getContext(),R.color.black54));
    }
    public void setLimitGiftExpiredColor() {
        limitGiftText.setTextColor(ContextCompat.getColor(getContext(),R.color.mystery_box_expire_54));
    }
    public void setDetailColor() {
        detailText.setTextColor(ContextCompat.getColor(getContext(),R.color.blue_1e7de5));
    }
    public void setDetailExpiredColor() {
        detailText.setTextColor(ContextCompat.getColor(getContext(),R.color.mystery_box_expire_color_text));
    }
    public void setStatusColor(){
        statusText.setTextColor(ContextCompat.getColor(getContext(),R.color.blue_1e7de5));
    }
    public void setStatusExpiredColor(){
        statusText.setTextColor(ContextCompat.getColor(getContext(),R.color.mystery_box_expire_color_text));
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState in this class.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent's state for the restore path to unwrap.
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }



    public void setCardViewOnClickListener(OnClickListener cardViewOnClickListener) {
        // The card and the button share the listener, so tapping either one fires the same action.
        cardView.setOnClickListener(cardViewOnClickListener);
        button.setOnClickListener(cardViewOnClickListener);
    }

    public void setDetailMysteryBox(String detail) {
        detailText.setText(detail);
    }

    public void setTextBtnGift(String text){
        button.setText(text);
    }

    public void setTextLimitGift(String limitGift) {
        limitGiftText.setText(limitGift);
    }

    public void setTextStatusMysteryBox(String status) {
        statusText.setText(status);
    }
}
