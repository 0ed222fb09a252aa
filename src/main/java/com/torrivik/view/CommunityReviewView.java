/*
 * Renders one community review row: reviewer avatar and name, star rating, review text, first
 * review image, like and dislike counts, reply count and a merchant logo button. Callers fill the
 * row through the setters and pass in click listeners. The four vote-click setters wire their own
 * listeners instead. Each one sends the vote through ServiceStarter, updates the button at once,
 * and writes the new count and flag back into the Review or ProductReview it was given, so a later
 * bind from that object shows the same state. Saved state carries only the superclass state.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.api.ServiceStarter;
import com.torrivik.merchant2.ProductReview;
import com.torrivik.merchant2.Review;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class CommunityReviewView extends BaseCustomView {
  private ImageView ivReviewImage;
  private ImageView ivUser;
  private TextView tvUserName;
  private RatingBar ratingBar;
  private TextView tvDetail;
  private Button voteUp;
  private Button voteDown;
  private TextView tvCountComment;
  private ImageButton ibtnMerchantProfile;

  /**
   * Inflation must come before bindViews, because the findViewById lookups only find children once
   * the layout is attached under this view.
   */
  public CommunityReviewView(Context context) {
    super(context);
    inflateLayout();
    bindViews();
  }

  private void inflateLayout() {
    // Passing this as the root attaches the inflated views directly as children of this view.
    FrameLayout.inflate(getContext(), R.layout.item_community_review_review, this);
  }

  private void bindViews() {
    ivReviewImage = (ImageView) findViewById(R.id.ivReviewImage);
    ivUser = (ImageView) findViewById(R.id.iv_user_image);
    tvUserName = (TextView) findViewById(R.id.tv_username_community_review_item);
    ratingBar = (RatingBar) findViewById(R.id.rating_bar_item_community_review_review);
    tvDetail = (TextView) findViewById(R.id.tv_detail_review_community_review_item);
    voteUp = (Button) findViewById(R.id.btn_like_community_review_review);
    voteDown = (Button) findViewById(R.id.btn_dislike_community_review_review);
    tvCountComment =
        (TextView) findViewById(R.id.tv_count_reply_community_review_item);
    ibtnMerchantProfile =
        (ImageButton) findViewById(R.id.ibtn_brand_community_review_review);
    TextView tvBrandName =
        (TextView) findViewById(R.id.tv_brand_review_community_review_review);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // The cast assumes the state came from onSaveInstanceState below; any other Parcelable type
    // throws ClassCastException.
    BundleSavedState savedState = (BundleSavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());
    savedState.getBundle();
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    return new BundleSavedState(superState);
  }

  public void setBrandImageButtonImage(String brandImage) {
    if (getContext() != null) {
      Glide.with(getContext())
          .load(brandImage)
          .into(ibtnMerchantProfile);
    }
  }

  public void setBrandImageOnClickListener(OnClickListener onClickListener) {
    ibtnMerchantProfile.setOnClickListener(onClickListener);
  }

  /**
   * Writes the count as plain digits, for example 1500 appears as 1500, while the click handlers
   * show counts through formatShortNumber.
   */
  public void setDisLike(int dislike) {
    voteDown.setText(String.valueOf(dislike));
  }

  /**
   * Only the value 1 selects the dislike button; 0, negatives and any other value clear it. The
   * dislike click handler reads this selected state to block a second vote.
   */
  public void setHasNegative(int hasNegative) {
    if (hasNegative == 1) {
      voteDown.setSelected(true);
    } else {
      voteDown.setSelected(false);
    }
  }

  /**
   * Same rule for the like button: 1 selects it, anything else clears it.
   */
  public void setHasPositive(int hasPositive) {
    if (hasPositive == 1) {
      voteUp.setSelected(true);
    } else {
      voteUp.setSelected(false);
    }
  }

  /**
   * Only the first URL is shown; null or an empty array leaves the current image unchanged.
   */
  public void setImageList(String[] imageList) {
    if (imageList != null && imageList.length > 0) {
      Glide.with(getContext())
          .load(imageList[0])
          .into(ivReviewImage);
    }
  }

  public void setImageReview(String image) {
    if (getContext() != null) {
      Glide.with(getContext())
          .load(image)
          .into(ivReviewImage);
    }
  }

  public void setLike(int like) {
    voteUp.setText(String.valueOf(like));
  }

  public void setRatingBar(int rating) {
    ratingBar.setRating(rating);
  }

  public void setReplyCount(int replyCount) {
    tvCountComment.setText(String.valueOf(replyCount));
  }

  public void setTvCountCommentSetOnclickListener(OnClickListener onClickListener) {
    tvCountComment.setOnClickListener(onClickListener);
  }

  public void setTvDetail(String detail) {
    tvDetail.setText(detail);
  }

  public void setUserImage(String image) {
    // Circle-crops the avatar and falls back to the user-circle drawable when loading fails.
    RequestOptions brandOptions = new RequestOptions();
    if (getContext() != null) {
      Glide.with(getContext())
          .load(image)
          .apply(brandOptions.circleCrop().error(R.drawable.ic_user_circle))
          .into(ivUser);
    }
  }

  public void setUserName(String userName) {
    tvUserName.setText(userName);
  }

  public void setUserNameOnClickListener(OnClickListener onClickListener) {
    tvUserName.setOnClickListener(onClickListener);
  }

  public void setUserProfileOnClickListener(OnClickListener onClickListener) {
    ivUser.setOnClickListener(onClickListener);
  }

  /**
   * Expects a View visibility constant such as VISIBLE or GONE, and applies it only to the brand
   * image button.
   */
  public void setVisibleBrandImageAndText(int visible) {
    ibtnMerchantProfile.setVisibility(visible);
  }

  /**
   * Attaches a downvote handler only while the review has no downvote from this user; when
   * hasNegative is 1, no listener is set here.
   */
  public void setVoteDownBrandClick(final Review review) {
    if (review.getHasNegative() != 1) {
      voteDown.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // The listener stays attached after the first vote, so the selected flag is what stops
          // repeated taps from sending more requests.
          if (!voteDown.isSelected()) {
            ServiceStarter.getInstance().downvoteBrandReview(review.getId());
            voteDown.setSelected(true);
            // The display updates before any server response. For example, negative 9 shows
            // formatShortNumber(10).
            voteDown.setText(Utils.getInstance().formatShortNumber(review.getNegative() + 1));
            // Writing the count and flag back keeps the model in step, so rebinding this Review
            // shows 10 and skips attaching the listener again.
            review.setNegative(review.getNegative() + 1);
            review.setHasNegative(1);
          }
        }
      });
    }
  }

  /**
   * Same flow as setVoteDownBrandClick, but it sends the downvote for a product review and updates
   * the ProductReview.
   */
  public void setVoteDownProductClick(final ProductReview productReview) {
    if (productReview.getHasNegative() != 1) {
      voteDown.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          if (!voteDown.isSelected()) {
            ServiceStarter.getInstance().downvoteProductReview(productReview.getId());
            voteDown.setSelected(true);
            voteDown.setText(
                Utils.getInstance().formatShortNumber(productReview.getNegative() + 1));
            productReview.setNegative(productReview.getNegative() + 1);
            productReview.setHasNegative(1);
          }
        }
      });
    }
  }

  /**
   * Upvote counterpart of setVoteDownBrandClick, guarded by hasPositive and by the like button's
   * selected state.
   */
  public void setVoteUpBrandClick(final Review review) {
    if (review.getHasPositive() != 1) {
      voteUp.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          if (!voteUp.isSelected()) {
            ServiceStarter.getInstance().upvoteBrandReview(review.getId());
            voteUp.setSelected(true);
            voteUp.setText(Utils.getInstance().formatShortNumber(review.getPositive() + 1));
            review.setPositive(review.getPositive() + 1);
            review.setHasPositive(1);
          }
        }
      });
    }
  }

  /**
   * Product-review upvote. The debug log records the like button's selected state at the moment
   * the listener is wired.
   */
  public void setVoteUpProductClick(final ProductReview productReview) {
    if (productReview.getHasPositive() != 1) {
      AppLog.debug("BtnLike", ":" + voteUp.isSelected());
      voteUp.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          if (!voteUp.isSelected()) {
            ServiceStarter.getInstance().upvoteProductReview(productReview.getId());
            voteUp.setSelected(true);
            voteUp.setText(Utils.getInstance().formatShortNumber(productReview.getPositive() + 1));
            productReview.setPositive(productReview.getPositive() + 1);
            productReview.setHasPositive(1);
          }
        }
      });
    }
  }
}
