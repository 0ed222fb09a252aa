/*
 * Lists community news items as CommunityNewsView cards showing image, author, date, title,
 * referrer, vote counts and comment count. setNewsData supplies the CommunityNewsListResponse
 * whose news list drives both the row count and the binding. A card tap logs the news title to
 * analytics and opens the news link in WebViewOther. The reply button adds a NewsCommentFragment
 * for that news id into containerId with a back-stack entry. Like and dislike toggle the buttons
 * locally, then call Utils.voteNews with both buttons, so these handlers leave at most one of the
 * two selected.
 */
package com.torrivik.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.activity.WebViewOther;
import com.torrivik.community.NewsCommentFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.k.community.CommunityNews;
import com.torrivik.k.community.CommunityNewsListResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.CommunityNewsView;
import com.torrivik.view.holder.ImageGridViewHolder;

public class CommunityNewsAdapter extends RecyclerView.Adapter<ImageGridViewHolder> {

	private CommunityNewsListResponse newsData;
	/**
	 * Shared by the reply handler to add the comment fragment over the list.
	 */
	private FragmentManager fragmentManager;
	private Activity activity;
	/**
	 * Feeds only the debug log in onCreateViewHolder, which uses the tag
	 * "AdapterCommunityComment".
	 */
	private int createCount = 0;
	private int containerId;

    public CommunityNewsAdapter(Context context, FragmentManager fm, Activity activity, int containerId) {
		Utils.getInstance().logStep("AdapterCommunityNewsConstructor");
		this.fragmentManager = fm;
		this.activity = activity;
		this.containerId = containerId;
	}

	@Override
	public void onBindViewHolder(final ImageGridViewHolder holder, final int position) {
		Utils.getInstance().logStep("AdapterCommunityNewsOnBindViewHolder");
		// The news object is captured as final, and each listener below works on it directly
		// instead of reading the list again at click time.
		final CommunityNews news = newsData.getCommunityNewsData().get(position);

		holder.getImageGridView().loadImage(news.getImageUrl(), holder.getImageGridView().getContext());
		holder.getImageGridView().setCreateByName(news.getCreateBy());
		holder.getImageGridView().setDate(news.getStartDate());
		holder.getImageGridView().setTitle(news.getTitle());
		holder.getImageGridView().setReferrer(news.getReferrer());
		holder.getImageGridView().setLikeCount(news.getPositive());
		holder.getImageGridView().setDisLikeCount(news.getNegative());
		// The stored vote flags set the buttons' starting state, so a recycled card doesn't keep
		// the previous item's selection.
		holder.getImageGridView().setHasLike(news.getHasPositive());
		holder.getImageGridView().setHasDislike(news.getHasNegative());
		holder.getImageGridView().setReplyCount(news.getTotalComment());

		holder.getImageGridView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.getInstance().logStep("AdapterCommunityNewsCommunityNewsItemClick");

                // log analytics event
                Bundle bundle = new Bundle();
                bundle.putString(AnalyticsTracker.NEWS_TITLE_PARAM, news.getTitle());
                // The title is logged before the web view starts, so the event is sent even if the
                // link is missing.
                AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.COMMUNITY_EVENT, bundle);

				Intent intent = new Intent(activity, WebViewOther.class);
				intent.putExtra("url", news.getLink());
				activity.startActivity(intent);
			}
		});

		holder.getImageGridView().setBtnLikeOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.getInstance().logStep("AdapterCommunityNewsCommunityNewsItemBtnLikeClick");
                // Example: with like selected, a tap leaves both buttons unselected; with dislike
                // selected, a tap leaves only like selected.
                if(holder.getImageGridView().getBtnLike().isSelected()){
                    holder.getImageGridView().getBtnLike().setSelected(false);
                }else{
                    holder.getImageGridView().getBtnLike().setSelected(true);
                }
                //  disable button dislike
                holder.getImageGridView().getBtnDisLike().setSelected(false);
                // The value 1 marks a like vote and the dislike handler passes 0. Both buttons are
                // updated before the call, so voteNews sees the new state.
                Utils.getInstance().voteNews(holder.getImageGridView().getBtnLike(), holder.getImageGridView().getBtnDisLike(), news.getId(), 1);
			}
		});

		holder.getImageGridView().setBtnDisLikeOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.getInstance().logStep("AdapterCommunityNewsCommunityNewsItemBtnDislikeClick");

                // Mirrors the like handler: dislike toggles and like is always cleared.
                if(holder.getImageGridView().getBtnDisLike().isSelected()){
                    holder.getImageGridView().getBtnDisLike().setSelected(false);
                }else{
                    holder.getImageGridView().getBtnDisLike().setSelected(true);
                }
                // disable button like
                holder.getImageGridView().getBtnLike().setSelected(false);
                Utils.getInstance().voteNews(holder.getImageGridView().getBtnLike(), holder.getImageGridView().getBtnDisLike(), news.getId(), 0);
			}
		});

		holder.getImageGridView().setBtnReplyOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.getInstance().logStep("AdapterCommunityNewsCommunityNewsItemBtnReplyClick");
                Bundle bundle = new Bundle();
                // The arguments use the literal keys "containerId" and "newsId", not constants.
                bundle.putInt("containerId", containerId);
                bundle.putInt("newsId", news.getId());

                Fragment fragment = NewsCommentFragment.newInstance();
				fragment.setArguments(bundle);
				androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
				// The fragment is added over the list instead of replacing it, and addToBackStack
				// lets Back remove it.
				transaction.add(containerId, fragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
	}

	@Override
	public ImageGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Utils.getInstance().logStep("AdapterCommunityNewsOnCreateViewHolder");
		createCount++;
		AppLog.debug("AdapterCommunityComment", "countCreate" + createCount);
		CommunityNewsView communityNewsView = new CommunityNewsView(parent.getContext());
		communityNewsView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new ImageGridViewHolder(communityNewsView);
	}

	/**
	 * Only stores the reference and does not notify the adapter; the caller must notify it.
	 */
	public void setNewsData(CommunityNewsListResponse newsData) {
		this.newsData = newsData;
	}

	@Override
	public int getItemCount() {
		Utils.getInstance().logStep("AdapterCommunityNewsGetItemCount");
		if (newsData == null) return 0;
		if (newsData.getCommunityNewsData() == null) return 0;
		return newsData.getCommunityNewsData().size();
	}
}
