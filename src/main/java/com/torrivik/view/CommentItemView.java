/*
 * Renders one review row: author, avatar, date, comment text with clickable links, like, dislike
 * and reply buttons, a horizontal strip of review images and a reply list fetched from the server.
 * The constructor stores the fragment manager, type and activity before inflating, because
 * bindViews hands those values to the reply and image adapters. The owning adapter fills the row
 * through the setters and attaches click listeners. After a vote changes the buttons, keepVote
 * reads their text and selection back into the review. Replies load only when setAdapterReply is
 * called, asynchronously, into the reply adapter created at bind time.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.adapter2.AdapterCommentRankingReply;
import com.torrivik.adapter3.ReviewImageListAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.api.model.Review;
import com.torrivik.reply.ReviewReplyListResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentItemView extends BaseCustomView {

    private TextView username;
    private ImageView userImage;
    private TextView date;
    private TextView comment;
    private Button likeButton;
    private Button dislikeButton;
    private Button replyButton;
    private LinearLayout replyLayout;
    private RecyclerView replyRecycler;
    private LinearLayoutManager replyLayoutManager;
    private AdapterCommentRankingReply replyAdapter;
    private RecyclerView imageListRecycler;
    private ReviewImageListAdapter imageListAdapter;
    private LinearLayoutManager imageListLayoutManager;
    private TextView flagText;
    private ImageView flagImage;

    /**
     * Paging values sent with every getReply request; nothing in this class changes them, so each
     * call asks for page 1 with up to 10 replies.
     */
    private int page = 1;
    private int pageSize = 10;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private int type;
    private Activity activity;

    /**
     * Fields are assigned before inflateLayout and bindViews run, since bindViews passes
     * fragmentManager, type and activity into the two child adapters; reordering these lines would
     * hand the adapters null and zero.
     */
    public CommentItemView(Context context, androidx.fragment.app.FragmentManager fragmentManager, int type, Activity activity) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.type = type;
        this.activity = activity;
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        // Inflates into this view itself, so the layout's widgets become its children and the
        // findViewById calls in bindViews can resolve them.
        inflate(getContext(),R.layout.item_comments,this);
    }

    private void bindViews() {
        userImage = findViewById(R.id.iv_user_comment_item);
        username = findViewById(R.id.tv_username_comment_item);
        date = findViewById(R.id.tv_date_comment_item);
        comment = findViewById(R.id.tv_comment_comment_item);
        likeButton = findViewById(R.id.btn_comment_item_like);
        dislikeButton = findViewById(R.id.btn_comment_item_dislike);
        replyButton = findViewById(R.id.btn_comment_item_reply);

        replyLayout = findViewById(R.id.linear_comment_item_reply);

        replyRecycler = findViewById(R.id.recycler_reply_comment_ranking);
        // Replies stack vertically with the default LinearLayoutManager orientation, while the
        // image strip below scrolls horizontally.
        replyLayoutManager = new LinearLayoutManager(getContext());
        replyRecycler.setLayoutManager(replyLayoutManager);
        replyAdapter = new AdapterCommentRankingReply(getContext(),fragmentManager,type,activity);
        replyRecycler.setAdapter(replyAdapter);

        imageListRecycler = findViewById(R.id.recycler_imagelist_comment_item);
        imageListLayoutManager = new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false);
        imageListRecycler.setLayoutManager(imageListLayoutManager);
        imageListAdapter = new ReviewImageListAdapter(activity,fragmentManager,type);
        imageListRecycler.setAdapter(imageListAdapter);

        flagText = findViewById(R.id.tv_text_flag_comment_item);
        flagImage = findViewById(R.id.iv_flag_comment_item);
    }



    /**
     * Shows the image strip only for a non-null, non-empty array; null or length 0 hides it. The
     * adapter still receives the array and source and is refreshed either way, so images from a
     * previous review are replaced. For example, two URLs make the strip visible and bind both.
     */
    public void updateImages(String[] imageUrl, String source){
        if(imageUrl == null){
            imageListRecycler.setVisibility(GONE);
        }else {
            if(imageUrl.length == 0){
                imageListRecycler.setVisibility(GONE);
            }else {
                imageListRecycler.setVisibility(VISIBLE);
            }
        }
        imageListAdapter.setImages(imageUrl);
        imageListAdapter.setSource(source);
        imageListAdapter.notifyDataSetChanged();
    }

    public void loadUserImage(String imageUrl, Context context) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.circleCrop();
        requestOptions.error(R.drawable.ic_user_circle);
        // Loads the avatar cropped to a circle; a failed load shows the generic user circle
        // drawable.
        Glide.with(context).load(imageUrl).apply(requestOptions).into(userImage);
    }

    public Button getBtnCommentItemDisLike (){
        return  dislikeButton;
    }

    public Button getBtnCommentItemLike (){
        return  likeButton;
    }

    /**
     * Writes the shown counts and selection back into the review, so a rebound row and the other
     * screens that hold the same review show the vote.
     */
    public void keepVote(Review review) {
        // parseInt needs each button's text to be a plain integer, as setLikeNumber and
        // setDisLikeNumber write it; any other text throws NumberFormatException. Selection maps
        // to 1 and no selection to 0, the encoding setHasPositive and setHasNegative read back.
        review.setPositive(Integer.parseInt(likeButton.getText().toString()));
        review.setNegative(Integer.parseInt(dislikeButton.getText().toString()));
        review.setHasPositive(likeButton.isSelected() ? 1 : 0);
        review.setHasNegative(dislikeButton.isSelected() ? 1 : 0);
    }

    public ImageView getIvFlag() {
        return flagImage;
    }

    public TextView getTvTextFlag() {
        return flagText;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the BundleSavedState that onSaveInstanceState returns; any other
        // Parcelable throws ClassCastException.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());
        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);

    }

    public void setAdapterReply(int articleId){
        // The reply section becomes visible at once, before the request completes, and shows
        // whatever the adapter already holds until the response arrives.
        replyLayout.setVisibility(VISIBLE);
        // articleId selects the replies to fetch; the call is queued asynchronously, so this
        // method returns before any reply data is set.
        Call<ReviewReplyListResponse> call = ApiClient.createDefault().getApiService().getPageReviews("getReply",articleId,page,pageSize);
        call.enqueue(new Callback<ReviewReplyListResponse>() {
            @Override
            public void onResponse(Call<ReviewReplyListResponse> call, Response<ReviewReplyListResponse> response) {
                // Only a successful response with a non-null body replaces the adapter data; an
                // unsuccessful response is logged with its message and leaves the list as it was.
                if(response.isSuccessful()){
                    ReviewReplyListResponse reviewReplyListResponse = response.body();
                    if (reviewReplyListResponse!=null) {
                        replyAdapter.setData(reviewReplyListResponse);
                        replyAdapter.notifyDataSetChanged();
                    }


                }else {
                    AppLog.error("CommentReplyError",""+response.message());
                }
            }

            @Override
            public void onFailure(Call<ReviewReplyListResponse> call, Throwable t) {
                // Network or parsing failures are only logged; the reply layout stays visible with
                // its previous contents.
                AppLog.error("CommentReplyFailure",""+t.getMessage());
            }
        });
    }

    public void setBtnDisLikeOnClickListener(OnClickListener onClickListener) {
        dislikeButton.setOnClickListener(onClickListener);
    }

    public void setBtnLikeOnClickListener(OnClickListener onClickListener) {
        likeButton.setOnClickListener(onClickListener);
    }

    public void setBtnReplyOnClickListener(OnClickListener onClickListener) {
        replyButton.setOnClickListener(onClickListener);
    }

    public void setComment(String comment) {
        // Hands the target TextView and raw text to Utils.createClickableLinks along with the
        // fragment manager, type and activity from construction.
        Utils.getInstance().createClickableLinks(this.comment,comment,fragmentManager,type,activity);
    }

    public void setDate(String date) {
        // Both overloads display with the pattern "MMM dd,yyyy"; this one reformats a date string
        // through Utils, while the long overload formats a numeric timestamp.
        this.date.setText(Utils.getInstance().reformatDate(date,"MMM dd,yyyy"));
    }

    public void setDate(long date) {
        this.date.setText(Utils.getInstance().formatDate(date,"MMM dd,yyyy"));
    }

    public void setDisLikeNumber(int disLikeNumber) {
        dislikeButton.setText(String.valueOf(disLikeNumber));
    }

    public void setFlagOnClickListener(OnClickListener onClickListener) {
        flagImage.setOnClickListener(onClickListener);
    }

    public void setHasNegative(int hasNegative) {
        // Any non-zero value selects the button, so 1 and 2 both show it selected; keepVote writes
        // back only 0 or 1.
        if(hasNegative == 0){
            dislikeButton.setSelected(false);
        }else{
            dislikeButton.setSelected(true);
        }
    }

    public void setHasPositive(int hasPositive) {
        if(hasPositive == 0){
            likeButton.setSelected(false);
        }else {
            likeButton.setSelected(true);
        }

    }

    /**
     * Same visibility rule as updateImages, but the adapter's source is left as it was.
     */
    public void setImageList(String[] imageList) {
        if(imageList == null){
            imageListRecycler.setVisibility(GONE);
        }else {
            if(imageList.length == 0){
                imageListRecycler.setVisibility(GONE);
            }else {
                imageListRecycler.setVisibility(VISIBLE);
            }
        }
        imageListAdapter.setImages(imageList);
        imageListAdapter.notifyDataSetChanged();
    }

    public void setLikeNumber(int likeNumber) {
        likeButton.setText(String.valueOf(likeNumber));
    }

    public void setReplyNumber(int replyNumber) {
        // The plural label is set first, then replaced by the singular one for counts of 1 or
        // less: 5 gives "5 " plus the replies string, while 1 and 0 get the reply string.
        replyButton.setText(String.valueOf(replyNumber+" "+getContext().getString(R.string.replies)));
        if(replyNumber <= 1){
            replyButton.setText(String.valueOf(replyNumber+" "+getContext().getString(R.string.reply)));
        }
    }

    public void setTvTextFlag(String text) {
        flagText.setText(text);
    }

    public void setUserNameOnClickListener(OnClickListener onClickListener) {
        username.setOnClickListener(onClickListener);
    }

    public void setUserProfileOnClickListener(OnClickListener onClickListener) {
        userImage.setOnClickListener(onClickListener);
    }

    public void setUsername(String username) {
        this.username.setText(username);
    }
}
