/*
 * Renders one review row from a merchant or product review: profile image, name, level and rank,
 * rating, date, title, detail, an image strip, like, dislike and reply buttons, and an editor
 * badge. Data comes in either through the bind methods or through the individual setters. The bind
 * methods read a whole MerchantReview or ProductReview, either directly or by position in a
 * history object, and set every field. Only the product bind path installs vote listeners itself.
 * Merchant, brand and com.torrivik.k.community.Review votes are wired by the separate setVote
 * methods, each of which sends its vote and then updates the button and the model in place. Saved
 * instance state holds only the superclass state.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.adapter3.ReviewImageListAdapter;
import com.torrivik.merchant2.MerchantReview;
import com.torrivik.merchant2.MerchantReviewHistory;
import com.torrivik.merchant2.ProductReview;
import com.torrivik.merchant2.ProductReviewHistory;
import com.torrivik.merchant2.Review;
import com.torrivik.api.ServiceStarter;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ReviewItemView extends BaseCustomView {

    private ImageView profileImage;
    private TextView usernameText;
    private TextView levelText;
    private RatingBar ratingBar;
    private TextView dateText;
    private TextView titleText;
    private TextView detailText;
    private Button likeButton;
    private Button dislikeButton;
    private Button replyButton;
    private ImageView editorChoiceImage;
    private RecyclerView imageListView;
    private ReviewImageListAdapter imageAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Forwarded to the image adapter in bindViews and not read anywhere else in this class.
     */
    private int adapterFlag;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private Activity activity;
    private ImageButton brandImageButton;

    /**
     * This constructor leaves activity and fragmentManager null and adapterFlag 0, and those are
     * the values bindViews passes to the image adapter.
     */
    public ReviewItemView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    /**
     * The activity doubles as the view's context. The fields are set before bindViews because the
     * adapter is built from them there.
     */
    public ReviewItemView(Activity activity, androidx.fragment.app.FragmentManager fragmentManager, int adapterFlag) {
        super(activity);
        this.fragmentManager = fragmentManager;
        this.adapterFlag = adapterFlag;
        this.activity = activity;
        inflateLayout();
        bindViews();
    }
    private void inflateLayout() {
        // Passing this view as the root attaches the layout to it, so bindViews finds the row's
        // children.
        inflate(getContext(), R.layout.item_review, this);
    }

    private void bindViews() {
        profileImage = findViewById(R.id.iv_review_item_profile);
        usernameText = findViewById(R.id.tv_review_item_reviewer_name);
        levelText = findViewById(R.id.tv_review_item_level_user);
        ratingBar = findViewById(R.id.rating_bar_review_item);
        dateText = findViewById(R.id.tv_review_item_date);
        titleText = findViewById(R.id.tv_review_item_title);
        detailText = findViewById(R.id.tv_review_item_detail);
        likeButton = findViewById(R.id.btn_review_item_like);
        dislikeButton = findViewById(R.id.btn_review_item_dislike);
        replyButton = findViewById(R.id.btn_review_item_reply);
        editorChoiceImage = findViewById(R.id.iv_review_item_editor_choice);
        imageListView = findViewById(R.id.recycler_imagelist);
        // Built from whatever activity, fragment manager and flag the fields hold at this point;
        // reassigning those fields later does not reach the adapter.
        imageAdapter = new ReviewImageListAdapter(activity,fragmentManager,adapterFlag);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        imageListView.setLayoutManager(layoutManager);
        imageListView.setAdapter(imageAdapter);
        // Of these three lookups, only brandImageButton is kept in a field, for
        // setBrandImageButtonImage.
        LinearLayout linearReviewItem = findViewById(R.id.linear_review_item);
        TextView brandText = findViewById(R.id.tv_brand_review_review_item);
        brandImageButton = findViewById(R.id.ibtn_brand_review_item);
    }

    /**
     * Maps every field from a merchant review. The detail is trimmed, so getDetail must not return
     * null. The title view is hidden for merchant reviews. Vote counts are written as raw numbers
     * and the selected states come from hasPositive and hasNegative, but no vote listeners are set
     * here.
     */
    private void bindMerchantReview(MerchantReview merchantReview, Context context){
        // Configures a circle crop and the user-circle drawable as the fallback for a failed load.
        RequestOptions options = new RequestOptions();
        options.circleCrop();
        options.error(R.drawable.ic_user_circle);
        Glide.with(context)
                .load(merchantReview.getPicture())
                .apply(options)
                .into(profileImage);
        usernameText.setText(merchantReview.getUsername());
        // Concatenates the localized lv prefix, the level number, a space and the rank name. For
        // example, level 5 with rank Gold gives the prefix followed by "5 Gold".
        String levelText = getContext().getString(R.string.lv)+merchantReview.getLevel()+" "+merchantReview.getRankName();
        this.levelText.setText(levelText);
        ratingBar.setRating(merchantReview.getRate());
        dateText.setText(Utils.getInstance().formatDateMonthDay(merchantReview.getReviewDate()));
        titleText.setVisibility(GONE);

        detailText.setText(merchantReview.getDetail().trim());
        if ( merchantReview.getEditorChoice() != 0 ){
            editorChoiceImage.setVisibility(VISIBLE);
        } else {
            editorChoiceImage.setVisibility(GONE);
        }

        // Visibility is decided here and then again by setImageList below, which applies the same
        // null-or-empty rule and also hands the array to the adapter.
        if ( merchantReview.getImageList() == null ){
            imageListView.setVisibility(GONE);
        } else if ( merchantReview.getImageList().length > 0 ) {
            imageListView.setVisibility(VISIBLE);
        } else {
            imageListView.setVisibility(GONE);
        }


        likeButton.setText(String.valueOf(merchantReview.getPositive()));
        dislikeButton.setText(String.valueOf(merchantReview.getNegative()));


        // The plural string is the default. A total of 0 or 1 switches to the singular string, so
        // 1 gives "1" plus the singular word, while 2 keeps the plural.
        String replyText = merchantReview.getTotalReply()+" "+getContext().getString(R.string.replies);

        if (merchantReview.getTotalReply() <= 1 ) {
            replyText = merchantReview.getTotalReply()+" "+getContext().getString(R.string.reply);
        }

        replyButton.setText(replyText);
        setImageList(merchantReview.getImageList());
        setHasPositive(merchantReview.getHasPositive());
        setHasNegative(merchantReview.getHasNegative());
    }

    /**
     * Same field mapping as the merchant path, with two differences: the title text is set but its
     * visibility is left as it is, and the like and dislike listeners are installed at the end
     * from the product's vote flags.
     */
    private void bindProductReview(ProductReview productReview, Context context){
        RequestOptions options = new RequestOptions();
        options.circleCrop();
        options.error(R.drawable.ic_user_circle);
        Glide.with(context)
                .load(productReview.getPicture())
                .apply(options)
                .into(profileImage);
        usernameText.setText(productReview.getUsername());
        String levelText = getContext().getString(R.string.lv)+productReview.getLevel()+" "+productReview.getRankName();
        this.levelText.setText(levelText);
        ratingBar.setRating(productReview.getRate());
        dateText.setText(Utils.getInstance().formatDateMonthDay(productReview.getReviewDate()));
        titleText.setText(productReview.getTitle());

        detailText.setText(productReview.getDetail().trim());
        if ( productReview.getEditorChoice() != 0 ){
            editorChoiceImage.setVisibility(VISIBLE);
        } else {
            editorChoiceImage.setVisibility(GONE);
        }

        if ( productReview.getImageList() == null ) {
            imageListView.setVisibility(GONE);
        } else if (productReview.getImageList().length > 0 ) {
            imageListView.setVisibility(VISIBLE);
        } else {
            imageListView.setVisibility(GONE);
        }


        // These write raw counts; after a click, the handlers relabel through formatShortNumber
        // instead.
        setLike(productReview.getPositive());
        setDisLike(productReview.getNegative());
        com.torrivik.util.AppLog.debug("Negative",productReview.getNegative()+"");

        String replyText = productReview.getTotalReply()+" "+getContext().getString(R.string.replies);

        if (productReview.getTotalReply() <= 1 ) {
            replyText = productReview.getTotalReply()+" "+getContext().getString(R.string.reply);
        }

        replyButton.setText(replyText);

        setImageList(productReview.getImageList());
        setHasPositive(productReview.getHasPositive());
        setHasNegative(productReview.getHasNegative());
        // A listener is set only when the model has no vote yet. When it already has one, any vote
        // listener left on this button from an earlier bind stays, but the selected state set just
        // above makes that listener's guard skip the request.
        setVoteUpProductClick(productReview);
        setVoteDownProductClick(productReview);

    }



    /**
     * Works like setImageList, but also passes a source string to the adapter before the refresh;
     * null and empty arrays both hide the strip.
     */
    public void setReviewImages(String[] list , String source){

        if( list == null ){
            imageListView.setVisibility(GONE);
        } else if( list.length == 0 ){
            imageListView.setVisibility(GONE);
        } else {
            imageListView.setVisibility(VISIBLE);
        }

        imageAdapter.setImages(list);
        imageAdapter.setSource(source);
        imageAdapter.notifyDataSetChanged();
    }

    public void bindMerchantReviewAt(MerchantReviewHistory merchantReviewHistory, Context context, int position) {
        // position must index an existing entry in the history's review list; the review found
        // there is bound through the merchant path, so no vote listeners are attached.
        MerchantReview review = merchantReviewHistory.getMerchantReviewDaos().get(position);
        bindMerchantReview(review, context);
    }


    public void bindHistoryReviewAt(ProductReviewHistory productReviewHistory, Context context, int position){
        // position must index an existing entry in the history's review list; the review found
        // there is bound through the product path, listeners included.
        ProductReview productReview = productReviewHistory.getHistoryReviews().get(position);
        bindProductReview(productReview, context);
    }


    /**
     * Binds a single ProductReview through the product path, including its vote listeners.
     */
    public void bindReview(ProductReview review, Context context){
        bindProductReview(review, context);
    }


    /**
     * Loads through the given context with a circle crop and the user-circle fallback, the same
     * options the bind methods use.
     */
    public void loadProfileImage(String url, Context context){
        RequestOptions options = new RequestOptions();
        options.circleCrop();
        options.error(R.drawable.ic_user_circle);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(profileImage);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the incoming state to be a BundleSavedState, as produced by
        // onSaveInstanceState; any other Parcelable throws ClassCastException.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        Bundle savedData = ss.getBundle();

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the superclass state is wrapped; none of the row's own fields are saved.
        BundleSavedState bs = new BundleSavedState(superState);
        return bs;
    }

    /**
     * Loads the URL into the brand button with Glide's default options: no crop and no fallback
     * drawable.
     */
    public void setBrandImageButtonImage(String url){
        if(getContext() != null){
            Glide.with(getContext())
                    .load(url)
                    .into(brandImageButton);
        }

    }

    public void setBtnReplyOnClickListener(OnClickListener listener){
        replyButton.setOnClickListener(listener);
    }

    public void setDate(String date){
        dateText.setText(Utils.getInstance().formatDateMonthDay(date));
    }

    public void setDetail(String detail){
        // The detail must be non-null, since surrounding whitespace is trimmed before it is shown.
        detailText.setText(detail.trim());
    }

    /**
     * Together with setDetailMinLine, this lets a caller bound the detail between two line counts;
     * setLine overrides both.
     */
    public void setDetailMaxLine(int detailMaxLine){
        detailText.setMaxLines(detailMaxLine);
    }

    public void setDetailMinLine(int detailMinLine) {
        detailText.setMinLines(detailMinLine);
    }

    public void setDisLike(int disLike){
        dislikeButton.setText(String.valueOf(disLike));
    }

    /**
     * Any nonzero value shows the badge; only 0 hides it.
     */
    public void setEditorChoice(int editorChoice){
        if ( editorChoice != 0 ) {
            editorChoiceImage.setVisibility(VISIBLE);
        } else {
            editorChoiceImage.setVisibility(GONE);
        }
    }

    /**
     * Only exactly 1 selects the button, and the vote click handlers treat a selected button as
     * already voted.
     */
    public void setHasNegative(int hasNegative){
        if ( hasNegative == 1 ) {
            dislikeButton.setSelected(true);
        } else {
            dislikeButton.setSelected(false);
        }
    }

    public void setHasPositive(int hasPositive){
        if ( hasPositive == 1 ) {
            likeButton.setSelected(true);
        } else {
            likeButton.setSelected(false);
        }
    }

    /**
     * Null or empty hides the strip. The adapter gets the array in every case and is refreshed;
     * unlike setReviewImages, the source is left unchanged.
     */
    public void setImageList(String[] imagelist){

        if ( imagelist == null ){
            imageListView.setVisibility(GONE);
        } else if(imagelist.length == 0){
            imageListView.setVisibility(GONE);
        } else {
            imageListView.setVisibility(VISIBLE);
        }

        imageAdapter.setImages(imagelist);
        imageAdapter.notifyDataSetChanged();
    }

    public void setLike(int like){
        likeButton.setText(String.valueOf(like));
    }

    public void setLine(int line){
        // TextView.setLines fixes the detail at exactly this many lines, replacing any earlier
        // minimum and maximum.
        detailText.setLines(line);
    }

    /**
     * The int widens to float, so only whole-star ratings can be set here.
     */
    public void setRating(int rate){
        ratingBar.setRating(rate);
    }

    /**
     * Uses the same singular and plural rule as the bind methods: 0 or 1 takes the singular
     * string, while 3 gives "3" plus the plural.
     */
    public void setReply(int reply){
        String replyText = reply+" "+getContext().getString(R.string.replies);

        if (reply <= 1 ) {
            replyText = reply+" "+getContext().getString(R.string.reply);
        }

        replyButton.setText(replyText);
    }

    public void setTitle(String title){
        titleText.setText(title);
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE.
     */
    public void setTitleVisibility(int visibility){
        titleText.setVisibility(visibility);
    }

    public void setUserNameOnClickListener(OnClickListener listener){
        usernameText.setOnClickListener(listener);
    }

    public void setUserProfileOnClickListener(OnClickListener listener){
        profileImage.setOnClickListener(listener);
    }

    public void setUsername(String username){
        usernameText.setText(username);
    }

    public void setType(String type){
    }

    /**
     * Installed only when the model shows no down-vote. The first click sends downvoteBrandReview,
     * selects the button and raises the count by one in the label and the model. For example, 9
     * becomes formatShortNumber(10) and is stored as 10 with hasNegative 1. Later clicks find the
     * button selected and do nothing.
     */
    public void setVoteDownBrandClick(Review review){
        if (review.getHasNegative() != 1) {
            dislikeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!dislikeButton.isSelected()){
                        ServiceStarter.getInstance().downvoteBrandReview(review.getId());
                        dislikeButton.setSelected(true);
                        dislikeButton.setText(Utils.getInstance().formatShortNumber(review.getNegative()+1));
                        review.setNegative(review.getNegative()+1);
                        review.setHasNegative(1);
                    }
                }

            });
        }
    };

    /**
     * Same flow for merchant reviews through downvoteMerchantReview. The merchant bind path never
     * calls this, so the dislike action for a merchant row exists only if this is called
     * separately.
     */
    public void setVoteDownMerchantClick(MerchantReview merchantReview){
        if (merchantReview.getHasNegative() != 1) {
            dislikeButton.setOnClickListener(new OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     if (!dislikeButton.isSelected()) {
                                                         ServiceStarter.getInstance().downvoteMerchantReview(merchantReview.getId());
                                                         dislikeButton.setSelected(true);
                                                         dislikeButton.setText(Utils.getInstance().formatShortNumber(merchantReview.getNegative() + 1));
                                                         merchantReview.setNegative(merchantReview.getNegative() + 1);
                                                         merchantReview.setHasNegative(1);
                                                     }
                                                 }

                                             });
        }
    };

    /**
     * Overload taking com.torrivik.k.community.Review. Java picks between this and the
     * ProductReview overload by the argument's static type, and both send downvoteProductReview
     * with the review's id.
     */
    public void setVoteDownProductClick(com.torrivik.k.community.Review review){
        if (review.getHasNegative() != 1) {
            dislikeButton.setOnClickListener(new OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     if (!dislikeButton.isSelected()) {
                                                         ServiceStarter.getInstance().downvoteProductReview(review.getId());
                                                         dislikeButton.setSelected(true);
                                                         dislikeButton.setText(Utils.getInstance().formatShortNumber(review.getNegative() + 1));
                                                         review.setNegative(review.getNegative() + 1);
                                                         review.setHasNegative(1);
                                                     }
                                                 }

                                             });
        }
    };

    /**
     * Like counterpart of the brand down-vote: the guard uses hasPositive, and a click sends
     * upvoteBrandReview and adds one to the positive count in the label and the model.
     */
    public void setVoteUpBrandClick(Review review){
        if (review.getHasPositive() != 1) {
            likeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!likeButton.isSelected()){
                        ServiceStarter.getInstance().upvoteBrandReview(review.getId());
                        likeButton.setSelected(true);
                        likeButton.setText(Utils.getInstance().formatShortNumber(review.getPositive()+1));
                        review.setPositive(review.getPositive()+1);
                        review.setHasPositive(1);
                    }
                }

            });
        }
    };

    /**
     * Merchant like flow through upvoteMerchantReview. It must be called separately, since
     * bindMerchantReview sets no listeners.
     */
    public void setVoteUpMerchantClick(MerchantReview merchantReview){
        if (merchantReview.getHasPositive() != 1) {
            likeButton.setOnClickListener(new OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  if (!likeButton.isSelected()) {
                                                      ServiceStarter.getInstance().upvoteMerchantReview(merchantReview.getId());
                                                      likeButton.setSelected(true);
                                                      likeButton.setText(Utils.getInstance().formatShortNumber(merchantReview.getPositive() + 1));
                                                      merchantReview.setPositive(merchantReview.getPositive() + 1);
                                                      merchantReview.setHasPositive(1);
                                                  }
                                              }

                                          });
        }
    };
    /**
     * Like overload for com.torrivik.k.community.Review. Like its ProductReview twin, it sends
     * upvoteProductReview, and the static type of the argument decides which one runs.
     */
    public void setVoteUpProductClick(com.torrivik.k.community.Review review){
        if (review.getHasPositive() != 1) {
            // Logs the selected state at install time, not at click time.
            AppLog.debug("BtnLike",":"+likeButton.isSelected());
            likeButton.setOnClickListener(new OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  if (!likeButton.isSelected()) {
                                                      ServiceStarter.getInstance().upvoteProductReview(review.getId());
                                                      likeButton.setSelected(true);
                                                      likeButton.setText(Utils.getInstance().formatShortNumber(review.getPositive() + 1));
                                                      review.setPositive(review.getPositive() + 1);
                                                      review.setHasPositive(1);
                                                  }
                                              }

                                          });
        }
    };

    /**
     * The overload bindProductReview calls. It is guarded by the model's hasNegative, and a click
     * sends the product down-vote and raises the negative count by one in the label and the model.
     */
    public void setVoteDownProductClick (ProductReview productReview){
        if (productReview.getHasNegative() != 1) {
            dislikeButton.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     if (!dislikeButton.isSelected()) {
                                                         ServiceStarter.getInstance().downvoteProductReview(productReview.getId());
                                                         dislikeButton.setSelected(true);
                                                         dislikeButton.setText(Utils.getInstance().formatShortNumber(productReview.getNegative() + 1));
                                                         productReview.setNegative(productReview.getNegative() + 1);
                                                         productReview.setHasNegative(1);
                                                     }
                                                 }

                                             }
            );
        }
    }

    /**
     * The overload bindProductReview calls. For example, with 4 likes, a click shows
     * formatShortNumber(5), stores 5 and sets hasPositive to 1, so a later bind selects the button
     * and sets no new listener.
     */
    public void setVoteUpProductClick(ProductReview productReview){
        if ( productReview.getHasPositive() != 1 ){

            AppLog.debug("BtnLike",":"+likeButton.isSelected());
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!likeButton.isSelected()) {
                        ServiceStarter.getInstance().upvoteProductReview(productReview.getId());
                        likeButton.setSelected(true);
                        likeButton.setText(Utils.getInstance().formatShortNumber(productReview.getPositive() + 1));
                        productReview.setPositive(productReview.getPositive() + 1);
                        productReview.setHasPositive(1);
                    }
                }

            });

        }
    }

}
