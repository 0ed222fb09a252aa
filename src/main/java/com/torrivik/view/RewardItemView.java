/*
 * Shows a reward card with an image, title, code, point cost and a status line, filled through
 * setters the caller calls one by one. setRewardExpire picks the status line from the reward item
 * and the user's current points held in ObjectState. It shows a reason only for rewards whose
 * enable value is 0 and hides the line in every other case. Card clicks and the background color
 * go to the inner CardView.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.manager.ObjectState;
import com.torrivik.redeem.RedeemItem;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class RewardItemView extends BaseCustomView {
    private ImageView rewardImage;
    private TextView titleText;
    private TextView codeDetailText;
    private TextView usagePointText;
    private TextView expiredText;
    private TextView seeMoreText;
    private CardView rewardCard;

    public RewardItemView(Context context) {
        super(context);
        this.inflateContent();
        this.bindViews();
    }

    private void inflateContent() {
        inflate(getContext(), R.layout.item_card_reward,this);
    }

    private void bindViews() {
        rewardImage = (ImageView) findViewById(R.id.iv_reward_item);
        titleText = (TextView)findViewById(R.id.tv_reward_item_title);
        codeDetailText = (TextView)findViewById(R.id.tv_reward_item_code_detail);
        usagePointText = (TextView)findViewById(R.id.tv_reward_item_point_usage);
        rewardCard = (CardView) findViewById(R.id.cv_reward);
        seeMoreText = (TextView)findViewById(R.id.tv_see_more_detail_point_and_reward);
        expiredText = (TextView)findViewById(R.id.tv_reward_expired);
    }

    public void loadRewardImage(String image, Context context) {
        Glide.with(context).load(image).into(rewardImage);
    }

    public void setRewardTitle(String title) {
        titleText.setText(title);
    }

    public void setRewardUsagePoint(int point) {
        // Example: 50 produces 50, a space, then the reward_points string.
        String buildString = point + " " + getContext().getString(R.string.reward_points);
        usagePointText.setText(buildString);
    }

    public void setRewardCodeDetail(String code) {
        // A null code shows up as the text null after the prefix and space.
        codeDetailText.setText(String.valueOf(getContext().getString(R.string.code) + " " + code));
    }

    public void setRewardExpire(RedeemItem redeemItem) {
        // The current time is in epoch milliseconds and is compared with getEndDate below, so the
        // end date must use the same unit for the check to hold.
        long today = System.currentTimeMillis();
        // Only a reward whose getRewardEnable returns 0 can show the status line; any other value
        // hides it.
        if (redeemItem.getRewardEnable() == 0) {
            expiredText.setVisibility(VISIBLE);
            int remain = 0;
            // Condition type 3 takes the remaining count from getRemainAwards; every other type
            // uses getRemain.
            if (redeemItem.getConditionType() == 3)
                remain = redeemItem.getRemainAwards();
            else
                remain = redeemItem.getRemain();
            // Without item data in ObjectState there is no point balance to compare, so the line
            // is hidden.
            if (ObjectState.getInstance().getItemDao() != null) {
                int point = ObjectState.getInstance().getItemDao().getCurrentPoint();
                // The reasons are checked in a fixed order and the first true one wins: too few
                // points, then no stock, then past the end date. Example: cost 100, balance 80 and
                // remain 0 show the insufficient text, not out of stock. If none apply, the line
                // is hidden.
                if (redeemItem.getPoint() > point)
                    expiredText.setText(getContext().getString(R.string.reward_insufficient));
                else if (remain == 0)
                    expiredText.setText(getContext().getString(R.string.reward_out_of_stock));
                else if (today > redeemItem.getEndDate()) {
                    expiredText.setText(getContext().getString(R.string.reward_expire));
                }
                else
                    expiredText.setVisibility(GONE);
            } else
                expiredText.setVisibility(GONE);
        } else
            expiredText.setVisibility(GONE);
    }

    public TextView getTvRewardCodeDetail() {
        // Callers that hold this view can change it directly; setRewardCodeDetail only replaces
        // its text.
        return codeDetailText;
    }

    public void setTextBottom(String text) {
        seeMoreText.setText(text);
    }

    public void boldSeeMore() {
        // A null typeface keeps the default family and applies only the bold style.
        seeMoreText.setTypeface(null, Typeface.BOLD);
    }

    public void setGravityTextBottom(int gravity) {
        seeMoreText.setGravity(gravity);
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
        rewardCard.setOnClickListener(listener);
    }

    public void setBackgroundCardView(int colorType) {
        // 0 gives grey; any other value, including negative ones, gives white.
        if(colorType == 0){
            rewardCard.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey));
        }else{
            rewardCard.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    public void setTvRewardExpireVisibility(int visibility) {
        // This overrides whatever setRewardExpire chose, until either method is called again.
        expiredText.setVisibility(visibility);
    }

}
