/*
 * Shows up to three ranked reviewers side by side, each with a profile image, a username, a review
 * count and a Q&A count. Every per-entry child is held in a three-slot array indexed 0 to 2, and
 * the bulk setters copy their input arrays by index into those slots. setVisibleItemInside decides
 * how many of the three entries and their separators are shown. The count setters hide any count
 * label whose value is zero.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.util.AppLog;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class UserReviewRankView extends BaseCustomView {

    /**
     * Each array has exactly three slots, filled by bindViews in rank order; an input array longer
     * than three makes the setters throw ArrayIndexOutOfBoundsException.
     */
    private ImageView[] profileImages = new ImageView[3];
    private TextView[] usernameTexts = new TextView[3];
    private TextView[] reviewCountTexts = new TextView[3];
    private TextView[] qaCountTexts = new TextView[3];
    private LinearLayout[] rankLayouts = new LinearLayout[3];
    /**
     * separator1 is shown together with the second entry and separator2 with the third.
     */
    private View separator1;
    private View separator2;

    public UserReviewRankView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_user_review_rank, this);
    }

    private void bindViews() {
        profileImages[0] = findViewById(R.id.iv_user_profile_user_review_rank_01);
        profileImages[1] = findViewById(R.id.iv_user_profile_user_review_rank_02);
        profileImages[2] = findViewById(R.id.iv_user_profile_user_review_rank_03);
        usernameTexts[0] = findViewById(R.id.tv_username_user_review_rank01);
        usernameTexts[1] = findViewById(R.id.tv_username_user_review_rank02);
        usernameTexts[2] = findViewById(R.id.tv_username_user_review_rank03);
        reviewCountTexts[0] = findViewById(R.id.tv_review_count_user_review_rank01);
        reviewCountTexts[1] = findViewById(R.id.tv_review_count_user_review_rank02);
        reviewCountTexts[2] = findViewById(R.id.tv_review_count_user_review_rank03);
        qaCountTexts[0] = findViewById(R.id.tv_q_a_count_user_review_rank01);
        qaCountTexts[1] = findViewById(R.id.tv_q_a_count_user_review_rank02);
        qaCountTexts[2] = findViewById(R.id.tv_q_a_count_user_review_rank03);
        separator1 = findViewById(R.id.sep01);
        separator2 = findViewById(R.id.sep02);
        rankLayouts[0] = findViewById(R.id.linear_user_review_rank01);
        rankLayouts[1] = findViewById(R.id.linear_user_review_rank02);
        rankLayouts[2] = findViewById(R.id.linear_user_review_rank03);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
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

    public void setReviewCount(int[] count) {
        // Only the first count.length entries are updated, and slots past the end of the array
        // keep their earlier text and visibility. For {12, 0, 3}, the first label reads 12, a
        // space and the reviews string, the second label is hidden, and the third reads 3 with the
        // same string.
        for (int i = 0; i < count.length; i++) {
            if (count[i] != 0) {
                reviewCountTexts[i].setVisibility(VISIBLE);
                reviewCountTexts[i].setText(
                        String.valueOf(count[i] + " " + getContext().getString(R.string.reviews))
                );
            } else {
                // GONE removes the label's space for a zero count instead of showing "0".
                reviewCountTexts[i].setVisibility(GONE);
            }
        }
    }

    public void setQACount(int[] count) {
        // Follows the same rule as setReviewCount, with the Q&A string as the suffix.
        for (int i = 0; i < count.length; i++) {
            if (count[i] != 0) {
                qaCountTexts[i].setVisibility(VISIBLE);
                qaCountTexts[i].setText(
                        String.valueOf(count[i] + " " + getContext().getString(R.string.q_and_a))
                );
            } else {
                qaCountTexts[i].setVisibility(GONE);
            }
        }
    }

    public void setProfileImageOnClickListener(OnClickListener onClickListener, int index) {
        // index selects the entry and must be 0, 1 or 2.
        profileImages[index].setOnClickListener(onClickListener);
    }

    public void setUsernameOnClickListener(OnClickListener onClickListener, int index) {
        usernameTexts[index].setOnClickListener(onClickListener);
    }

    public void loadProfileImages(String[] images, Context context) {
        // One set of options serves all loads: a failed load shows the user circle icon, and every
        // image is cropped to a circle.
        RequestOptions options = new RequestOptions();
        options.error(R.drawable.ic_user_circle).circleCrop();
        // images[i] goes into profileImages[i], so the array order must match the rank order.
        for(int i = 0; i < images.length; i++){
            AppLog.debug("UserProfileImage", "UserReviewRank" + i + " : " + images[i]);
            Glide.with(context)
                    .load(images[i])
                    .apply(options)
                    .into(profileImages[i]);
        }
    }

    public void setUsername(String[] username){
        for(int i = 0; i < username.length; i++){
            // As in the count setters, slots beyond username.length are left untouched.
            usernameTexts[i].setText(username[i]);
        }
    }

    // Shows one, two or all three rank entries depending on the position.
    public void setVisibleItemInside(int position) {
        // Java's remainder keeps the sign, so only positive positions reach the first two
        // branches. A position of 4 gives 1 and shows only the first entry, and 5 gives 2 and
        // shows two entries. A position of 6 gives 0 and a negative one such as -1 gives -1; both
        // land in the last branch, which shows all three.
        if (position % 3 == 1) {
            rankLayouts[0].setVisibility(VISIBLE);
            // Hidden parts use INVISIBLE, so they keep their space and the shown entries stay in
            // place.
            separator1.setVisibility(INVISIBLE);
            rankLayouts[1].setVisibility(INVISIBLE);
            separator2.setVisibility(INVISIBLE);
            rankLayouts[2].setVisibility(INVISIBLE);
        } else if (position % 3 == 2) {
            rankLayouts[0].setVisibility(VISIBLE);
            separator1.setVisibility(VISIBLE);
            rankLayouts[1].setVisibility(VISIBLE);
            separator2.setVisibility(INVISIBLE);
            rankLayouts[2].setVisibility(INVISIBLE);
        } else {
            rankLayouts[0].setVisibility(VISIBLE);
            separator1.setVisibility(VISIBLE);
            rankLayouts[1].setVisibility(VISIBLE);
            separator2.setVisibility(VISIBLE);
            rankLayouts[2].setVisibility(VISIBLE);
        }
    }
}
