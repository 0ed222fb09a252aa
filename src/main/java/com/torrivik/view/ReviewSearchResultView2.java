/*
 * Shows one review as a search-result card. The constructor inflates the layout and binds the
 * child views, then callers fill the card through setters and attach click listeners. Review
 * images go to a horizontal RecyclerView whose adapter is built once, from the activity, fragment
 * manager and mode given to the constructor. The like and dislike buttons use their selected flag
 * to mark a vote already cast. setHasPositive and setHasNegative set that flag, and the setVote*
 * methods install listeners that send the vote through ServiceStarter and then update both the
 * button and the review object passed in. The flag should match the review before any tap, because
 * the listeners check it when clicked.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.adapter3.ReviewImageListAdapter;
import com.torrivik.api.ServiceStarter;
import com.torrivik.merchant2.MerchantReview;
import com.torrivik.merchant2.ProductReview;
import com.torrivik.merchant2.Review;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ReviewSearchResultView2 extends BaseCustomView {

    private Button dislikeButton;
    private ImageView profileImage;
    private TextView  reviewerName;
    private TextView  level;
    private RatingBar ratingBar;
    private TextView  date;
    private TextView  title;
    private TextView  detail;
    private RecyclerView imageList;
    private Button       likeButton;
    private Button       replyButton;
    private ImageView    editorChoiceIcon;
    private CardView     cardView;
    private Activity     activity;
    private androidx.fragment.app.FragmentManager fragmentManager;
    /**
     * Handed unchanged to ReviewImageListAdapter in bindViews; nothing else here reads it.
     */
    private int adapterMode;

    public ReviewSearchResultView2(Activity activity, androidx.fragment.app.FragmentManager fragmentManager, int mode) {
        // The view is built on the activity itself, so getContext() here is that activity.
        super(activity);
        // All three fields must be assigned before bindViews runs, because bindViews builds the
        // image adapter from them; calling it first would give the adapter null and 0.
        this.fragmentManager = fragmentManager;
        this.adapterMode = mode;
        this.activity = activity;
        inflateLayout();
        bindViews();
    }

    /**
     * Created in bindViews and kept for the card's lifetime; setImageList only swaps its data.
     */
    private ReviewImageListAdapter adapter;
    private LinearLayoutManager    layoutManager;

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_review_search_result, this);
    }

    private void bindViews() {
        profileImage = findViewById(R.id.iv_review_item_profile_search_result);
        reviewerName = findViewById(R.id.tv_review_item_reviewer_name_search_result);
        level = findViewById(R.id.tv_review_item_level_user_search_result);
        ratingBar = findViewById(R.id.rating_bar_review_item_search_result);
        date = findViewById(R.id.tv_review_item_date_search_result);
        title = findViewById(R.id.tv_review_item_title_search_result);
        detail = findViewById(R.id.tv_review_item_detail_search_result);
        likeButton = findViewById(R.id.btn_review_item_like_search_result);
        dislikeButton = findViewById(R.id.btn_review_item_dislike_search_result);
        replyButton = findViewById(R.id.btn_review_item_reply_search_result);
        editorChoiceIcon = findViewById(R.id.iv_review_item_editor_choice_search_result);
        imageList = findViewById(R.id.recycler_imagelist_search_result);

        adapter = new ReviewImageListAdapter(activity, fragmentManager, adapterMode);
        // Horizontal and not reversed, so the images scroll sideways in array order.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        imageList.setLayoutManager(layoutManager);
        imageList.setAdapter(adapter);

        cardView = findViewById(R.id.card_view_review_search_result);
    }

    /**
     * Glide is given the caller's context rather than getContext(), so the request is tied to that
     * context's lifecycle; the image is cropped to a circle, and ic_user_circle is shown if the
     * load fails.
     */
    public void loadProfileImage(String url, Context context) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.circleCrop();
        requestOptions.error(R.drawable.ic_user_circle);
        Glide.with(context).load(url).apply(requestOptions).into(profileImage);
    }

    public void setLevel(int lvl, String levelTitle) {
        // For example, lvl 3 with levelTitle "Gold" gives the lv string followed by "3 Gold"; no
        // space is inserted between the lv string and the number.
        String levelText = getContext().getString(R.string.lv) + lvl + " " + levelTitle;
        level.setText(levelText);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the state to be the BundleSavedState made by onSaveInstanceState
        // below; any other Parcelable throws ClassCastException.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Wraps only the superclass state; no field of this view is added to it.
        BundleSavedState savedState = new BundleSavedState(superState);
        return savedState;
    }

    public void setBtnReplyOnClickListener(OnClickListener listener) {
        replyButton.setOnClickListener(listener);
    }

    public void setCardViewOnClickListener(OnClickListener listener) {
        cardView.setOnClickListener(listener);
    }

    public void setDate(String date) {
        // The raw string goes to Utils.formatDateMonthDay, which does all the parsing and
        // formatting.
        this.date.setText(Utils.getInstance().formatDateMonthDay(date));
    }

    public void setDetail(String detail) {
        // detail must not be null, since trim is called on it; leading and trailing whitespace is
        // dropped before display.
        this.detail.setText(detail.trim());
    }

    public void setDetailMaxLine(int line) {
        detail.setMaxLines(line);
    }

    public void setDetailMinLine(int line) {
        detail.setMinLines(line);
    }

    public void setDisLike(int number) {
        // Shown with String.valueOf, whereas the vote click handlers below format the new count
        // with formatShortNumber.
        dislikeButton.setText(String.valueOf(number));
    }

    public void setEditorChoice(int setEditorChoice) {
        // Only 0 hides the icon; any other value, negatives included, shows it.
        if (setEditorChoice == 0) {
            editorChoiceIcon.setVisibility(GONE);
        } else {
            editorChoiceIcon.setVisibility(VISIBLE);
        }
    }

    public void setHasNegative(int hasNegative) {
        // Only exactly 1 selects the button. A selected button makes the downvote listener ignore
        // taps.
        if (hasNegative == 1) {
            dislikeButton.setSelected(true);
        } else {
            dislikeButton.setSelected(false);
        }
    }

    public void setHasPositive(int hasPositive) {
        if (hasPositive == 1) {
            likeButton.setSelected(true);
        } else {
            likeButton.setSelected(false);
        }
    }

    public void setImageList(String[] imageList) {
        // Both null and an empty array hide the list; a three-element array shows it. In every
        // case the array is still handed to the adapter, and notifyDataSetChanged rebinds all
        // rows.
        if (imageList == null) {
            this.imageList.setVisibility(GONE);
        } else if (imageList.length == 0) {
            this.imageList.setVisibility(GONE);
        } else {
            this.imageList.setVisibility(VISIBLE);
        }
        adapter.setImages(imageList);
        adapter.notifyDataSetChanged();
    }

    public void setLike(int number) {
        likeButton.setText(String.valueOf(number));
    }

    public void setLine(int number) {
        detail.setLines(number);
    }

    public void setRating(int number) {
        ratingBar.setRating(number);
    }

    public void setReply(int reply) {
        String replyMsg = reply + " " + getContext().getString(R.string.replies);
        // Counts of 1 or less use the singular resource: 0 and 1 give "0 " or "1 " plus the reply
        // string, while 2 gives "2 " plus the replies string.
        if (reply <= 1) {
            replyMsg = reply + " " + getContext().getString(R.string.reply);
        }
        replyButton.setText(replyMsg);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setTitleVisibility(int visibility) {
        title.setVisibility(visibility);
    }

    public void setUserNameOnClickListener(OnClickListener listener) {
        reviewerName.setOnClickListener(listener);
    }

    public void setUserProfileOnClickListener(OnClickListener listener) {
        profileImage.setOnClickListener(listener);
    }

    public void setUsername(String username) {
        reviewerName.setText(username);
    }

    public void setVoteDownBrandClick(Review review) {
        // The listener is attached only when the review is not already marked as downvoted;
        // otherwise this method leaves the button's listener as it was.
        if (review.getHasNegative() != 1) {
            dislikeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking the selected flag makes any later tap send nothing, because the
                    // first tap selects the button.
                    if (!dislikeButton.isSelected()) {
                        ServiceStarter.getInstance().downvoteBrandReview(review.getId());
                        dislikeButton.setSelected(true);
                        // The new count is computed before the model is updated. With
                        // getNegative() at 4, the button shows formatShortNumber(5), the model
                        // then stores 5, and hasNegative becomes 1, so a later rebind from this
                        // object shows the vote. The dislike handler does not touch the like
                        // button, and the two votes are independent.
                        dislikeButton.setText(Utils.getInstance()
                                .formatShortNumber(review.getNegative() + 1));
                        review.setNegative(review.getNegative() + 1);
                        review.setHasNegative(1);
                    }
                }
            });
        }
    }

    public void setVoteDownMerchantClick(MerchantReview review) {
        // Same flow as setVoteDownBrandClick, but the request goes through downvoteMerchantReview
        // for a MerchantReview.
        if (review.getHasNegative() != 1) {
            dislikeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!dislikeButton.isSelected()) {
                        ServiceStarter.getInstance().downvoteMerchantReview(review.getId());
                        dislikeButton.setSelected(true);
                        dislikeButton.setText(Utils.getInstance()
                                .formatShortNumber(review.getNegative() + 1));
                        review.setNegative(review.getNegative() + 1);
                        review.setHasNegative(1);
                    }
                }
            });
        }
    }

    public void setVoteDownProductClick(ProductReview review) {
        // Same flow again, sent through downvoteProductReview for a ProductReview.
        if (review.getHasNegative() != 1) {
            dislikeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!dislikeButton.isSelected()) {
                        ServiceStarter.getInstance().downvoteProductReview(review.getId());
                        dislikeButton.setSelected(true);
                        dislikeButton.setText(Utils.getInstance()
                                .formatShortNumber(review.getNegative() + 1));
                        review.setNegative(review.getNegative() + 1);
                        review.setHasNegative(1);
                    }
                }
            });
        }
    }

    /**
     * Mirrors the brand downvote on the like button, using the positive count and the hasPositive
     * flag. For example, a positive count of 9 shows formatShortNumber(10) after the tap.
     */
    public void setVoteUpBrandClick(Review review) {
        if (review.getHasPositive() != 1) {
            likeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!likeButton.isSelected()) {
                        ServiceStarter.getInstance().upvoteBrandReview(review.getId());
                        likeButton.setSelected(true);
                        likeButton.setText(Utils.getInstance()
                                .formatShortNumber(review.getPositive() + 1));
                        review.setPositive(review.getPositive() + 1);
                        review.setHasPositive(1);
                    }
                }
            });
        }
    }

    public void setVoteUpMerchantClick(MerchantReview review) {
        // Merchant version of the upvote, sent through upvoteMerchantReview.
        if (review.getHasPositive() != 1) {
            likeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!likeButton.isSelected()) {
                        ServiceStarter.getInstance().upvoteMerchantReview(review.getId());
                        likeButton.setSelected(true);
                        likeButton.setText(Utils.getInstance()
                                .formatShortNumber(review.getPositive() + 1));
                        review.setPositive(review.getPositive() + 1);
                        review.setHasPositive(1);
                    }
                }
            });
        }
    }

    public void setVoteUpProductClick(ProductReview review) {
        if (review.getHasPositive() != 1) {
            // Logs the like button's selected flag at bind time; among the vote setters, only this
            // one logs.
            AppLog.debug("BtnLike", ":" + likeButton.isSelected());
            likeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!likeButton.isSelected()) {
                        ServiceStarter.getInstance().upvoteProductReview(review.getId());
                        likeButton.setSelected(true);
                        likeButton.setText(Utils.getInstance()
                                .formatShortNumber(review.getPositive() + 1));
                        review.setPositive(review.getPositive() + 1);
                        review.setHasPositive(1);
                    }
                }
            });
        }
    }
}
