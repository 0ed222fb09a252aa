/*
 * Shows review videos, pairing each item of the VideoList with a title and a name from parallel
 * arrays and, when counts match, a channel thumbnail. A per-video expand flag in expanded keeps
 * toggled descriptions correct when views are recycled. Tapping a row opens YoutubeActivity and
 * records the view in Firebase with the current member id. setYoutubeList must run before binding
 * so each video has a flag. The titles and names arrays must be at least as long as the video
 * list.
 */
package com.torrivik.community.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.YoutubeActivity;
import com.torrivik.manager.ObjectState;
import com.torrivik.model.video.VideoItem;
import com.torrivik.model.video.VideoList;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ItemViewHolder;
import com.torrivik.view.YoutubeVideoView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class YoutubeReviewAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private Activity activity;
    private String[] titles;
    private String[] youtubeNames;
    /**
     * Drives the row count, and its items supply thumbnail, channel, description and id per row.
     */
    private VideoList youtubeList;
    /**
     * One expand flag per video, rebuilt in setYoutubeList; a new list starts with every video
     * collapsed.
     */
    ArrayList<Boolean> expanded=new ArrayList<>();
    /**
     * Used only when it has exactly one entry per video.
     */
    private ArrayList<String> channelThumbs;

    public YoutubeReviewAdapter(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int i) {
        Utils.getInstance().logStep("AdapterYoutubeCommunityReviewOnBindViewHolder");
        // Both arrays are indexed by the same position as the video list.
        String youtubeName=youtubeNames[i];
        final String title=titles[i];
        holder.getItemView().setYoutubeNameStatus(youtubeName);
        holder.getItemView().setThumbNail(youtubeList.getItems().get(i).getSnippet().getThumbnails().getDefault().getUrl());
        holder.getItemView().setChannelName(youtubeList.getItems().get(i).getSnippet().getChannelTitle());
        holder.getItemView().setDescription(youtubeList.getItems().get(i).getSnippet().getDescription());
        holder.getItemView().setTitleCustomVideo(title);
        // The view is reset from the flag, because a recycled view would otherwise keep the
        // previous row's expanded state.
        boolean isExpanded=expanded.get(i);
        holder.getItemView().getIbtnShowHide().setImageResource(isExpanded?R.drawable.ic_hide:R.drawable.ic_show_more);
        holder.getItemView().getTvDescription().setVisibility(isExpanded?View.VISIBLE:View.GONE);
        holder.getItemView().setShowHide(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flag for bind position i, captured at bind time; the view state is
                // restored from this flag on rebind.
                Boolean state=expanded.get(i);
                AppLog.debug("Expandddd",":"+state);
                // Toggling updates the icon, the description visibility and the flag together, so
                // a later rebind shows the same state.
                if (state)
                {
                    holder.getItemView().getIbtnShowHide().setImageResource(R.drawable.ic_show_more);
                    holder.getItemView().getTvDescription().setVisibility(View.GONE);
                    expanded.set(i,false);
                }else{
                    holder.getItemView().getIbtnShowHide().setImageResource(R.drawable.ic_hide);
                    holder.getItemView().getTvDescription().setVisibility(View.VISIBLE);
                    expanded.set(i,true);
                }

            }
        });
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(holder.getItemView().getContext(), YoutubeActivity.class);
                // The player gets the video id, the custom title and the video's description.
                intent.putExtra(YoutubeActivity.EXTRA_YOUTUBE_IDS,youtubeList.getItems().get(i).getId());
                intent.putExtra(YoutubeActivity.EXTRA_TITLE,title);
                intent.putExtra(YoutubeActivity.EXTRA_DESCRIPTION,youtubeList.getItems().get(i).getSnippet().getDescription());
                activity.startActivity(intent);
                // The view record key is the current millis plus the member id under the date and
                // video id, with the member id as its value; this needs ObjectState to hold an
                // item dao.
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date date = new Date();
                String id = dateFormat.format(date);
                AppLog.debug("YoutubeCommunity","ClickViewVideo");
                com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("CommunityVideoView")
                        .child(id).child(String.valueOf(youtubeList.getItems().get(i).getId())).child(String.valueOf(System.currentTimeMillis())+"_"+ObjectState.getInstance().getItemDao().getMemberId()).setValue(ObjectState.getInstance().getItemDao().getMemberId());
            }
        });
        // An empty list, or one whose size differs from the video count, sets no channel
        // thumbnail, leaving whatever the view showed before.
        if (channelThumbs!=null&&channelThumbs.size()!=0) {
            if (channelThumbs.size()==youtubeList.getItems().size()){
                holder.getItemView().setChannelThumbNail(channelThumbs.get(i));
            }
        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterYoutubeCommunityReviewCreateViewHolder");
        // Each row is a new YoutubeVideoView that wraps its content in both directions.
        FrameLayout frameLayout = new YoutubeVideoView(parent.getContext());
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(frameLayout);
    }

    public void setChannelThumbs(ArrayList<String> channelThumbs) {
        this.channelThumbs = channelThumbs;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    /**
     * Rebuilds the flags to match the new list, so three videos give three false flags and every
     * description starts collapsed.
     */
    public void setYoutubeList(VideoList youtubeList) {
        this.youtubeList=youtubeList;
        expanded.clear();
        for (VideoItem videoItem:youtubeList.getItems()){
            expanded.add(false);
        }

    }

    public void setYoutubeNames(String[] youtubeNames) {
        this.youtubeNames = youtubeNames;
    }

    @Override
    public int getItemCount() {
        // A null list or null items gives no rows, so binding never reads the parallel arrays.
        if (youtubeList==null)return 0;
        return youtubeList.getItems() == null ? 0 : youtubeList.getItems().size();
    }
}
