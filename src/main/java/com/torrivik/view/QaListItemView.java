/*
 * Shows one Q&A entry: its date, detail text with clickable links, like and dislike counts with
 * their selected states, a reply count, and a horizontal strip of images. The constructor keeps
 * the activity, fragment manager and position. bindViews passes these to ReviewImageListAdapter,
 * and setDetail passes them to the Utils link helper. The owner calls the setters for each item,
 * and saved state carries only the superclass state.
 */
package com.torrivik.view;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.adapter3.ReviewImageListAdapter;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class QaListItemView extends BaseCustomView {
    private TextView dateText;
    private TextView detailText;
    private Button likeButton;
    private Button dislikeButton;
    private Button replyButton;
    private LinearLayout qaListLayout;
    private RecyclerView imageListRecycler;
    private ReviewImageListAdapter imageAdapter;
    private LinearLayoutManager layoutManager;
    private Activity activity;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private int position;

    /**
     * The three fields must be set before bindViews, because the adapter created there reads them.
     * Calling bindViews first would hand it null and 0.
     */
    public QaListItemView(Activity act, androidx.fragment.app.FragmentManager fm, int which) {
        // The view is built on the activity, which also goes to the adapter and the link helper.
        super(act);
        activity = act;
        fragmentManager =fm;
        position = which;
        inflateLayout();
        bindViews();
    }

    private void inflateLayout (){
        FrameLayout.inflate(getContext(), R.layout.qa_list_item, this);
    }

    private void bindViews (){
        dateText = (TextView)findViewById(R.id.tv_date_qa_list_item);
        TextView editText = (TextView)findViewById(R.id.tv_edit_qa_list_item);
        detailText = (TextView)findViewById(R.id.tv_detail_qa_list_item);
        likeButton = (Button)findViewById(R.id.btn_like_qa_list_item);
        dislikeButton = (Button)findViewById(R.id.btn_dislike_qa_list_item);
        replyButton = (Button)findViewById(R.id.btn_reply_qa_list_item);
        qaListLayout = (LinearLayout)findViewById(R.id.linear_qa_list_item);
        // Only one adapter is built for the life of this view, and setImageList swaps the data
        // inside it.
        imageAdapter = new ReviewImageListAdapter(activity, fragmentManager, position);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        imageListRecycler = (RecyclerView)findViewById(R.id.recycler_imagelist_qa_list);
        imageListRecycler.setAdapter(imageAdapter);
        imageListRecycler.setLayoutManager(layoutManager);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return new BundleSavedState(parcelable);
    }

    public void setDate (long date){
        // The pattern gives the full month name, a two-digit day, a comma with no space after it,
        // and a four-digit year.
        dateText.setText(Utils.getInstance().formatDate(date, "MMMM dd,yyyy"));
    }

    public void setDetail (String detail){
        // The text is not set here with setText. Utils.createClickableLinks receives the TextView
        // and the detail string along with the fragment manager, position and activity.
        Utils.getInstance().createClickableLinks(detailText, detail, fragmentManager, position, activity);
    }

    public void setDislikeCount (int dislikeCount){
        dislikeButton.setText(String.valueOf(dislikeCount));
    }

    public void setHasNegative (int negative){
        // Only the value 1 selects the button, and any other value clears it. setHasPositive below
        // follows the same rule.
        if (negative == 1){
            dislikeButton.setSelected(true);
        }else{
            dislikeButton.setSelected(false);
        }
    }

    public void setHasPositive (int positive){
        if (positive == 1){
            likeButton.setSelected(true);
        }else{
            likeButton.setSelected(false);
        }
    }

    /**
     * A null array and an empty array both hide the strip. In both cases the array, null included,
     * is still handed to the adapter, which is then notified.
     */
    public void setImageList(String[] imgs){
        if (imgs == null){
            imageListRecycler.setVisibility(View.GONE);
        }else if (imgs.length == 0){
            imageListRecycler.setVisibility(View.GONE);
        }else{
            imageListRecycler.setVisibility(View.VISIBLE);
        }
        imageAdapter.setImages(imgs);
        imageAdapter.notifyDataSetChanged();
    }

    public void setLikeCount (int likeCount){
        likeButton.setText(String.valueOf(likeCount));
    }

    /**
     * The listener goes on the inner layout, not on this view, so taps outside that layout do not
     * reach it.
     */
    public void setQaListOnClickListener (OnClickListener onclickListener){
        qaListLayout.setOnClickListener(onclickListener);
    }

    /**
     * The singular string is used for counts of 1 or less. So 0 gives "0 " plus the reply text, 1
     * gives "1 " plus it, and 5 gives "5 " plus the replies text.
     */
    public void setReplyCount (int replyCount){
        String replyText = replyCount+" "+getContext().getString(R.string.replies);
        if(replyCount <= 1){
            replyText = replyCount+" "+getContext().getString(R.string.reply);
        }
        replyButton.setText(replyText);
    }
}
