/*
 * Builds a guide card with a category, title, username, a guide image loaded by URL, a round
 * profile image and a row of up to two colored badge chips. The constructor inflates
 * item_card_guide into this view and then looks up its children, so every setter depends on that
 * order. Images load through Glide. setBadge rebuilds the badge row from nothing on each call.
 * onSaveInstanceState wraps only the superclass state in a BundleSavedState.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.model2.BadgeStyle;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

import java.util.ArrayList;

public class GuideCard extends BaseCustomView {

    private TextView categoryText, titleText, usernameText;
    private ImageView guideImage, profileImage;
    private LinearLayout badgeLayout;

    public GuideCard(Context context) {
        super(context);
        // Inflation has to come before bindViews, or findViewById would find none of the children.
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_card_guide, this);
    }

    private void bindViews() {
        CardView card = (CardView) findViewById(R.id.card_guide);
        categoryText = (TextView) findViewById(R.id.tv_category_guide);
        guideImage = (ImageView) findViewById(R.id.iv_image_guide);
        titleText = (TextView) findViewById(R.id.tv_title_guide);
        profileImage = (ImageView) findViewById(R.id.iv_profile_guide);
        usernameText = (TextView) findViewById(R.id.tv_username_guide);
        badgeLayout = findViewById(R.id.linear_badge);
    }

    public void setCategory(String category) {
        categoryText.setText(category);
    }

    /**
     * Glide ties this request to the lifecycle of the given context rather than to this view's own
     * context.
     */
    public void loadImage(String url, Context context){

        Glide.with(context).load(url).into(guideImage);
    }

    public void loadProfileImage(String url, Context context){

        // These options crop the profile picture to a circle and show ic_user_circle when the URL
        // fails to load.
        RequestOptions option = new RequestOptions();
        option.circleCrop();
        option.error(R.drawable.ic_user_circle);
        Glide.with(context).load(url).apply(option).into(profileImage);
    }

    public void setImageProfile(int resourceImg){
        profileImage.setImageResource(resourceImg);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setUsername(String username) {
        usernameText.setText(username);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the BundleSavedState built by onSaveInstanceState below; any other Parcelable
        // fails the cast with ClassCastException.
        final BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    public void setTitleBadge(BadgeStyle badgeStyle) {

    }

    /**
     * Old chips are removed first, so calling this again on the same card does not stack badges. A
     * null list leaves the row empty and keeps its visibility. An empty list hides the row. For
     * example, three badges give two chips, and the second chip sits 4dp to the right of the
     * first.
     */
    public void setBadge(ArrayList<BadgeStyle> arrayBadge) {
        badgeLayout.removeAllViews();
        if (arrayBadge != null) {
            if (arrayBadge.size() == 0) {
                badgeLayout.setVisibility(GONE);
            } else {
                badgeLayout.setVisibility(VISIBLE);
                // Show at most two badges
                for (int i = 0; i < arrayBadge.size(); i++) {
                    if (i > 1) {
                        break;
                    }
                    TextView txtTitle = new TextView(getContext());
                    txtTitle.setText(arrayBadge.get(i).getTitleBadge());

                    int versionCheck = Build.VERSION.SDK_INT;
                    // View.setBackground exists only from API 16, so older releases get the same
                    // drawable through setBackgroundDrawable.
                    if (versionCheck > 15) {
                        txtTitle.setBackground(Utils.getInstance().createRoundedDrawable(2, arrayBadge.get(i).getColorBadge()));
                    } else {
                        txtTitle.setBackgroundDrawable(Utils.getInstance().createRoundedDrawable(2, arrayBadge.get(i).getColorBadge()));
                    }
                    // Color.parseColor throws IllegalArgumentException when the badge's font color
                    // string is not a color it recognizes.
                    txtTitle.setTextColor(Color.parseColor(arrayBadge.get(i).getColorFont()));
                    // Each chip is as wide as its text and as tall as the row; the 8 padding and 4
                    // margin are converted through Utils.dpToPx.
                    LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    txtTitle.setPadding(Utils.getInstance().dpToPx(8), 0, Utils.getInstance().dpToPx(8), 0);
                    txtTitle.setTextSize(11);
                    txtTitle.setGravity(Gravity.CENTER);
                    // Only chips after the first get a left margin, so the first chip sits at the
                    // start of the row.
                    if (i > 0) {
                        paramsText.setMargins(Utils.getInstance().dpToPx(4), 0, 0, 0);
                    }
                    txtTitle.setLayoutParams(paramsText);

                    badgeLayout.addView(txtTitle);

                }
            }
        }

    }
}
