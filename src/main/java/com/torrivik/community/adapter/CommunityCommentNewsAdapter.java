/*
 * Renders a page of news comments as a list, one CommunityCommentNewsView per comment, with
 * avatar, name, date, text and a report flag. The caller hands in the page through setNewsList.
 * getItemCount reads the size of the page's comment list and counts a missing page or list as zero
 * rows, and onBindViewHolder fills each row from that same list. Tapping the flag opens the report
 * dialog only while the flag icon is not selected.
 */
package com.torrivik.community.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.k.community.NewsComment;
import com.torrivik.k.community.NewsCommentPage;
import com.torrivik.util.Utils;
import com.torrivik.view.CommunityCommentNewsView;
import com.torrivik.view.holder.ContentViewHolder;

public class CommunityCommentNewsAdapter extends RecyclerView.Adapter<ContentViewHolder> {

	/**
	 * Used for looking up the flag label strings in onBindViewHolder and passed to the report
	 * dialog.
	 */
	private Activity activity;
	private NewsCommentPage newsList;

    public CommunityCommentNewsAdapter(Activity activity, FragmentManager fm, int containerId) {
		Utils.getInstance().logStep("AdapterCommunityCommentNewsConstructor");
		this.activity = activity;
	}

	@Override
	public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Utils.getInstance().logStep("AdapterCommunityCommentNewsOnCreateViewHolder");
		CommunityCommentNewsView communityCommentNewsView = new CommunityCommentNewsView(parent.getContext());
		communityCommentNewsView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new ContentViewHolder(communityCommentNewsView);
	}

	/**
	 * Only stores the reference and does not notify the adapter, so the list shows the new page
	 * only after the caller notifies it.
	 */
	public void setNewsList(NewsCommentPage newsList) {
		this.newsList = newsList;
	}

	@Override
	public int getItemCount() {
		Utils.getInstance().logStep("AdapterCommunityCommentNewsGetItemCount");
		if (newsList == null) return 0;
		if (newsList.getNewsCommentList() == null) return 0;
		return newsList.getNewsCommentList().size();
	}

	@Override
	public void onBindViewHolder(final ContentViewHolder holder, final int position) {
		Utils.getInstance().logStep("AdapterCommunityCommentNewsOnBindViewHolder");
		// Bound positions are always below getItemCount, which is zero unless the page and its
		// comment list are both non-null.
		final NewsComment newsComment = newsList.getNewsCommentList().get(position);

		holder.getContentView().loadProfileImage(newsComment.getPictureUrl(), holder.getContentView().getContext());
		holder.getContentView().setUsername(newsComment.getUsername());
		holder.getContentView().setDate(newsComment.getCreateDate());
		holder.getContentView().setDetail(newsComment.getDetail());

		// A flag of 1 shows the icon selected with the reported label, and any other value shows
		// it unselected with the report label; both branches set the state because holders are
		// recycled.
		if(newsComment.getFlag() == 1) {
			holder.getContentView().getIvFlag().setSelected(true);
			holder.getContentView().setTvTextFlag(activity.getString(R.string.reported_qa_flag));
		}else{
			holder.getContentView().getIvFlag().setSelected(false);
			holder.getContentView().setTvTextFlag(activity.getString(R.string.report_qa_flag));
		}

		holder.getContentView().setFlagOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.getInstance().logStep("AdapterCommunityCommentNewsCommunityCommentNewsItemFlagClick");
				// The check reads the icon's selection when the tap happens, not the bound
				// comment's flag, so a row whose icon is selected ignores taps.
				if(!holder.getContentView().getIvFlag().isSelected()) {
					Utils.getInstance().showSendCommentFlagDialog(holder.getContentView().getIvFlag(),holder.getContentView().getTvTextFlag(),newsComment.getCommentId(),3,activity);
				}
			}
		});
	}
}
