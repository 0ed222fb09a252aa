/*
 * Renders one comment as a card with the author's picture and name, a formatted date, body text,
 * like, dislike and reply buttons, and a horizontal strip of attached images. The constructor
 * stores the activity, fragment manager and mode before inflating and binding, because binding
 * builds the ImageListAdapter from them. Callers push data in through setters and attach their own
 * click handlers. The like and dislike buttons are also exposed through getters, so callers can
 * change their text or selection directly.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.adapter3.ImageListAdapter;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class CommentOverlay extends BaseCustomView {

    private Activity activity;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private int mode;

    private ImageView userImage;
    private TextView userName;
    private TextView dateText;
    private TextView detailText;
    private Button likeButton;
    private Button dislikeButton;
    private Button replyButton;

    private RecyclerView imageList;
    private ImageListAdapter imageAdapter;
    private LinearLayoutManager layoutManager;
    private CardView card;


    public CommentOverlay(Context context , androidx.fragment.app.FragmentManager fragmentManager , int mode, Activity activity) {
        super(context);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        // These three fields must be set before bindViews runs, since the image adapter is created
        // there from them.
        this.mode = mode;
        inflateLayout();
        bindViews();
    }

    private void inflateLayout(){
        FrameLayout.inflate(getContext() , R.layout.item_card_comment_overlay , this);
    }

    private void bindViews(){
        userImage = findViewById(R.id.iv_user_comment_item_comment_overlay);
        userName = findViewById(R.id.tv_username_comment_item_comment_overlay);
        dateText = findViewById(R.id.tv_date_time_comment_item_comment_overlay);
        detailText = findViewById(R.id.tv_detail_comment_item_comment_overlay);
        likeButton = findViewById(R.id.btn_like_comment_item_comment_overlay);
        dislikeButton = findViewById(R.id.btn_dislike_comment_item_comment_overlay);
        replyButton = findViewById(R.id.btn_reply_comment_item_comment_overlay);
        imageList = findViewById(R.id.recycler_comment_item_comment_overlay);
        card = findViewById(R.id.cardview_comment_item_comment_overlay);

        // The adapter is created once per overlay and reused; setImageList later swaps its images
        // instead of building a new adapter.
        imageAdapter = new ImageListAdapter(activity,fragmentManager,mode);
        imageAdapter.setLabel("QA");
        imageList.setAdapter(imageAdapter);
        // The layout is horizontal and not reversed, so attached images scroll left to right in a
        // single row.
        layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        imageList.setLayoutManager(layoutManager);
    }

    public Button getBtnDisLike() {
        return dislikeButton;
    }

    public Button getBtnLike() {
        return likeButton;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        BundleSavedState bundleSavedState = (BundleSavedState)state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());

        bundleSavedState.getBundle();


    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return new BundleSavedState(parcelable);
    }

    public void setBtnDisLikeOnClickListener(OnClickListener listener){
        this.dislikeButton.setOnClickListener(listener);
    }

    public void setBtnLikeOnClickListener(OnClickListener listener){
        this.likeButton.setOnClickListener(listener);
    }

    public void setBtnReplyClickListener(OnClickListener listener){
        this.replyButton.setOnClickListener(listener);
    }

    public void setDate(String date) {
        // The date string is formatted twice, once with the date pattern and once with the time
        // pattern, and the two parts are joined around the literal "at". The only spacing around
        // it comes from the trailing space of the first pattern and the leading space of the
        // second.
        this.dateText.setText(String.valueOf(Utils.getInstance().reformatDate(date , "MMM dd,yyyy ")+"at"+Utils.getInstance().reformatDate(date , " HH:mm a")));
    }

    public void setDetail(String detail) {
        this.detailText.setText(detail);
    }

    public void setDisLikeCount(int disLike) {
        // Counts are shown as plain decimal text; for example, 1200 stays "1200", unlike the
        // short-number formatting used on the brand review card.
        this.dislikeButton.setText(String.valueOf(disLike));
    }

    public void setHasDisLike(int hasDisLike) {
        // Any nonzero value counts as disliked, so both 1 and 2 select the button; only 0 clears
        // it.
        if(hasDisLike!=0){
            dislikeButton.setSelected(true);
        }else{
            dislikeButton.setSelected(false);
        }
    }

    public void setHasLike(int hasLike) {
        if(hasLike!=0){
            likeButton.setSelected(true);
        }else{
            likeButton.setSelected(false);
        }
    }

    public void setImageList(String[] images){
        // A null array and an empty array both hide the strip; only a non-empty array shows it.
        if (images == null) {
            this.imageList.setVisibility(View.GONE);
        }
        else if (images.length == 0) {
            this.imageList.setVisibility(View.GONE);
        }
        else {
            this.imageList.setVisibility(View.VISIBLE);
        }
        // The adapter receives the array even when it is null or empty and is told its data
        // changed, so images left over from an earlier comment are replaced.
        imageAdapter.setImages(images);
        imageAdapter.notifyDataSetChanged();
    }

    public void setImageUser(String imageUser) {
        // Glide is called only when the view still has a context.
        if(getContext() != null)
        {
            Glide.with(getContext()).load(imageUser).into(this.userImage);
        }
    }

    public void setLikeCount(int like) {
        this.likeButton.setText(String.valueOf(like));
    }

    public void setReplyCount(int replyCount) {
        this.replyButton.setText(String.valueOf(replyCount));
    }

    public void setUserName(String userName) {
        this.userName.setText(userName);
    }

    public void setUserNameOnClickListener(OnClickListener listener){
        userName.setOnClickListener(listener);
    }

    public void setUserProfileImageOnClickListener(OnClickListener listener){
        userImage.setOnClickListener(listener);
    }
}
