/*
 * Shows one community comment as a card with avatar, name, date, linkified body text, a horizontal
 * strip of attached images, like, dislike, reply and share buttons, and either a pin marker or the
 * flag controls. The constructor stores the fragment manager, mode and activity before inflating,
 * because bindViews hands them to the image adapter; setDetail uses the same three values later.
 * Callers fill data through the setters and attach their own click listeners. The view holds no
 * comment data of its own beyond what is written into its widgets.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.adapter3.ReviewImageListAdapter;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class CommunityCommentView extends BaseCustomView {

    private ImageView userImage;
    private TextView usernameText;
    private ImageView flagIcon;
    private ImageView pinIcon;
    private TextView dateText;
    private TextView detailText;
    private RecyclerView imageList;
    private ReviewImageListAdapter imageAdapter;
    private LinearLayoutManager layoutManager;
    private Button likeButton;
    private Button disLikeButton;
    private Button replyButton;
    private Button replyButtonBlue;
    private Button shareButton;
    private CardView cardView;
    private TextView flagText;
    /**
     * fragmentManager, mode and activity are passed unchanged to the image adapter and to the
     * clickable-link builder in setDetail.
     */
    private FragmentManager fragmentManager;
    private int mode;
    private Activity activity;

    public CommunityCommentView(final Context context, FragmentManager fragmentManager,int mode,Activity activity) {
        super(context);
        // These assignments must happen before bindViews, which reads them to build the adapter.
        // If they were moved after it, the adapter would receive null references and a mode of 0.
        this.fragmentManager = fragmentManager;
        this.mode = mode;
        this.activity = activity;
        inflateLayout();
        bindViews();
    }

    /** Inflates the view from Layout XML. */
    private void inflateLayout() {
        FrameLayout.inflate(
                getContext(), R.layout.item_community_comment, this);
    }

    /** Finds the view by their ID. */
    private void bindViews() {
        userImage = (ImageView) this.findViewById(R.id.iv_user_image_community_comment_item);
        usernameText = (TextView) this.findViewById(R.id.tv_username_community_comment_item);
        flagIcon = (ImageView) this.findViewById(R.id.iv_flag_community_comment_item);
        pinIcon = (ImageView) this.findViewById(R.id.iv_pin_community_comment_item);
        dateText = (TextView) this.findViewById(R.id.tv_date_community_comment_item);
        detailText = (TextView) this.findViewById(R.id.tv_detail_community_comment_item);
        imageList = (RecyclerView) this.findViewById(R.id.recycler_imagelist_community_comment_item);
        likeButton = (Button) this.findViewById(R.id.btn_like_community_comment_item);
        disLikeButton = (Button) this.findViewById(R.id.btn_dislike_community_comment_item);
        replyButton = (Button) this.findViewById(R.id.btn_reply_community_comment_item);
        replyButtonBlue = (Button)this.findViewById(R.id.btn_reply_community_comment_item_blue);
        cardView = this.findViewById(R.id.card_communty_comment_item);
        shareButton = (Button) this.findViewById(R.id.btn_share_community_comment_item);

        // The adapter is created once per view and reused. setImageList only replaces its data.
        // The source value "QA" is fixed for every instance.
        imageAdapter = new ReviewImageListAdapter(activity,fragmentManager,mode);
        imageAdapter.setSource("QA");
        imageList.setAdapter(imageAdapter);
        // Attached images scroll horizontally, in normal left-to-right order because reverseLayout
        // is false.
        layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        imageList.setLayoutManager(layoutManager);

        // The flag text is looked up here so that setPin can toggle it together with the flag
        // icon.
        flagText = (TextView)findViewById(R.id.tv_text_flag);

    }

    /**
     * Loads the avatar as a circle. A null context skips the request and leaves the old image
     * showing.
     */
    public void loadProfileImage(final String url, Context context) {
        if (context != null) {
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.circleCropTransform())
                    .into(userImage);
        }
    }

    /**
     * The like and dislike buttons are exposed so callers can act on them beyond what the setters
     * below cover.
     */
    public Button getBtnDisLike() {
        return disLikeButton;
    }

    public Button getBtnLike() {
        return likeButton;
    }

    public ImageView getIvFlag() {
        return flagIcon;
    }

    public TextView getTvTextFlag(){return flagText;}

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast only succeeds for the BundleSavedState built in onSaveInstanceState. Any other
        // Parcelable throws a ClassCastException.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent's state so the restore path can unwrap it with getSuperState.
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    public void setBtnDisLikeOnClickListener(OnClickListener btnDisLikeOnClickListener) {
        disLikeButton.setOnClickListener(btnDisLikeOnClickListener);
    }

    public void setBtnLikeOnClickListener(OnClickListener btnLikeOnClickListener) {
        likeButton.setOnClickListener(btnLikeOnClickListener);
    }

    public void setBtnReplyClickListener(OnClickListener btnReplyOnClickListener) {
        // One listener serves both reply buttons and the whole card, so a tap anywhere on the card
        // acts like pressing reply.
        replyButtonBlue.setOnClickListener(btnReplyOnClickListener);
        replyButton.setOnClickListener(btnReplyOnClickListener);
        cardView.setOnClickListener(btnReplyOnClickListener);
    }

    public void setBtnShareOnClickListener(OnClickListener btnShareOnClickListener) {
        shareButton.setOnClickListener(btnShareOnClickListener);
    }

    public void setDate(String date) {
        // Builds the label as the first pattern's output, then the literal "at", then the second
        // pattern's output. The trailing space in the first pattern and the leading space in the
        // second are what separate "at" from the date and the time. This overload takes a date
        // string and goes through reformatDate.
        dateText.setText(String.valueOf(Utils.getInstance().reformatDate(date,"MMM dd,yyyy ")
                                        +"at"
                                        +Utils.getInstance().reformatDate(date," HH:mm a")));
    }

    public void setDate(long date) {
        // Same label layout as the String overload, but the value is a long that goes through
        // formatDate.
        dateText.setText(String.valueOf(Utils.getInstance().formatDate(date,"MMM dd,yyyy ")
                +"at"
                +Utils.getInstance().formatDate(date," HH:mm a")));
    }

    public void setDetail(String detail) {
        // The body is not set with setText. Utils.createClickableLinks fills detailText using the
        // stored fragment manager, mode and activity.
        Utils.getInstance().createClickableLinks(detailText,detail,fragmentManager,mode,activity);
    }

    public void setDisLikeCount(int disLikeCount) {
        // Counts are shown as plain decimal text, so 7 becomes "7". The reply, like and share
        // counts below work the same way.
        disLikeButton.setText(String.valueOf(disLikeCount));
    }

    public void setFlagOnClickListener(OnClickListener flagOnClickListener) {
        flagIcon.setOnClickListener(flagOnClickListener);
    }

    public void setHasDisLike(int hasDisLike) {
        // Any non-zero value counts as disliked. Both 1 and -1 select the button; only 0 clears
        // it. setHasLike below follows the same rule.
        if(hasDisLike!=0) disLikeButton.setSelected(true);
        else disLikeButton.setSelected(false);
    }

    public void setHasLike(int hasLike) {
        if(hasLike!=0) likeButton.setSelected(true);
        else likeButton.setSelected(false);
    }

    public void setImageList(String[] imageList) {
        // A null or empty array hides the strip, and one or more entries show it. In every case
        // the array, null included, is still handed to the adapter and followed by
        // notifyDataSetChanged, so the list redraws from the new data.
        if(imageList!=null) {
            if (imageList.length == 0) {
                this.imageList.setVisibility(GONE);
            } else {
                this.imageList.setVisibility(VISIBLE);
            }
        }else{
            this.imageList.setVisibility(GONE);
        }
        imageAdapter.setImages(imageList);
        imageAdapter.notifyDataSetChanged();
    }

    public void setLikeCount(int likeCount) {
        likeButton.setText(String.valueOf(likeCount));
    }

    public void setPin(int isPin) {
        // A non-zero value shows the pin and hides both the flag icon and the flag text; 0 does
        // the reverse. Any visibility set on the flag controls elsewhere is overwritten by this
        // call.
        if(isPin!=0){
            pinIcon.setVisibility(VISIBLE);
            flagIcon.setVisibility(GONE);
            flagText.setVisibility(GONE);
        }else{
            pinIcon.setVisibility(GONE);
            flagIcon.setVisibility(VISIBLE);
            flagText.setVisibility(VISIBLE);
        }
    }

    public void setReplyCount(int replyCount) {
        replyButton.setText(String.valueOf(replyCount));
    }

    public void setShareCount(int shareCount) {
        shareButton.setText(String.valueOf(shareCount));
    }

    public void setTvTextFlag(String text){
        flagText.setText(text);
    }

    public void setUserNameOnClickListener(OnClickListener userNameOnClickListener) {
        // The name and the avatar take separate listeners. A caller wanting one action for both
        // must pass the same listener to each.
        usernameText.setOnClickListener(userNameOnClickListener);
    }

    public void setUserProfileImageOnClickListener(OnClickListener userProfileImageOnClickListener) {
        userImage.setOnClickListener(userProfileImageOnClickListener);
    }

    public void setUsername(String username) {
        usernameText.setText(username);
    }
}
