/*
 * Shows product reviews as CommunityEventView rows and turns taps inside a row into navigation.
 * setEventList supplies a ReviewListResponse, and its review list drives both getItemCount and
 * onBindViewHolder. Each bound row gets the review's pictures, text, rating, vote counts, vote
 * state and four listeners. Reply opens ReviewReplyFragment, the product name or image opens
 * ProductGroupFragment, and the user picture or name goes to the reviewer's profile. The reply and
 * product taps add their fragment into containerId through the shared fragmentManager and push a
 * back-stack entry, so Back returns to this list.
 */
package com.torrivik.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.search.ProductGroupFragment;
import com.torrivik.search.ReviewReplyFragment;
import com.torrivik.k.community.Review;
import com.torrivik.k.community.ReviewListResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.CommunityEventView;
import com.torrivik.view.holder.EventViewHolder;

public class CommunityEventAdapter extends RecyclerView.Adapter<EventViewHolder> {

	/**
	 * Null until setEventList is called, and getItemCount reports zero rows until then.
	 */
	private ReviewListResponse eventList;
	private FragmentManager fragmentManager;
	/**
	 * Counts the view holders created over the adapter's life and feeds only the debug log in
	 * onCreateViewHolder.
	 */
	private int createCount = 0;
	private Activity activity;
	/**
	 * Id of the layout container that new fragments are added into. It is also put into their
	 * arguments and passed to each CommunityEventView.
	 */
	private int containerId;

    public CommunityEventAdapter(Context context, FragmentManager fm, Activity activity, int containerId) {
		Utils.getInstance().logStep("AdapterCommunityEventConstructor");
		this.fragmentManager = fm;
		this.activity = activity;
		this.containerId = containerId;
	}

	@Override
	public void onBindViewHolder(EventViewHolder holder, final int position) {
		Utils.getInstance().logStep("AdapterCommunityEventOnBindViewHolder");
		// getItemCount is zero unless eventList and its review list are non-null, so any bound
		// position can be read here. The same review object goes to both vote setters below.
		final Review productReviewEvent = eventList.getReviewList().get(position);

		holder.getEventView().loadReviewPicture(productReviewEvent.getPicture(), holder.getEventView().getContext());
		holder.getEventView().setUsername(productReviewEvent.getUsername());
		holder.getEventView().setDate(productReviewEvent.getCreateDate());
		holder.getEventView().loadProductImage(productReviewEvent.getProductImage(), holder.getEventView().getContext());
		holder.getEventView().setProductImageFrom(productReviewEvent.getProductName());
		holder.getEventView().setRatingBar(productReviewEvent.getRate());
		holder.getEventView().setDetail(productReviewEvent.getDetail());
		holder.getEventView().setLikeCount(productReviewEvent.getPositive());
		holder.getEventView().setDisLikeCount(productReviewEvent.getNegative());
		holder.getEventView().setReplyCount(productReviewEvent.getTotalReply());
		holder.getEventView().setEditorChoice(productReviewEvent.getEditorChoice());
		holder.getEventView().setImageList(productReviewEvent.getImageList());
		holder.getEventView().setVoteUpProductClick(productReviewEvent);
		holder.getEventView().setVoteDownProductClick(productReviewEvent);

		holder.getEventView().setHasPositive(productReviewEvent.getHasPositive());
		holder.getEventView().setHasNegative(productReviewEvent.getHasNegative());

		holder.getEventView().setBtnReplyOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.getInstance().logStep("AdapterCommunityEventCommunityReviewItemBtnReplyClick");
				// The review is looked up again from eventList by the bound position at click
				// time, so the tap reads whatever list is stored when it happens.
				Review productReviewEvent = eventList.getReviewList().get(position);
				Fragment fragment = ReviewReplyFragment.newInstance();

				Bundle bundle = new Bundle();
				bundle.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
				// The review travels as a Parcelable in the fragment arguments, along with the
				// container id and the tracking type "review".
				bundle.putParcelable(ReviewReplyFragment.PRODUCT_REVIEW_EVENT_KEY, productReviewEvent);
				bundle.putString(ReviewReplyFragment.TRACKING_TYPE_KEY, "review");
				fragment.setArguments(bundle);

				androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.add(containerId, fragment);
				// The fragment is added, not swapped in, so this list stays underneath it; the
				// back-stack entry has no name.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});

		holder.getEventView().setProductNameAndImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.getInstance().logStep("AdapterCommunityEventCommunityReviewItemProductNameAndImageClick");
				Review productReviewEvent = eventList.getReviewList().get(position);
				Bundle bundle = new Bundle();
				// Only the product id and the container id go into the arguments. The fragment is
				// tagged "ProductGroupFragment" so it can be found by that tag.
				bundle.putInt(ProductGroupFragment.PRODUCT_ID_KEY, productReviewEvent.getProductId());
				bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY,containerId);

				Fragment fragment = ProductGroupFragment.newInstance();
				fragment.setArguments(bundle);
				androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.add(containerId, fragment, "ProductGroupFragment");
				transaction.addToBackStack(null);
				transaction.setTransition(4097);
				transaction.commit();
			}
		});

		holder.getEventView().setUserProfileOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.getInstance().logStep("AdapterCommunityEventCommunityReviewItemUserProfileClick");
				Review productReviewEvent = eventList.getReviewList().get(position);
				// The picture and the name listeners do the same thing: both pass the reviewer's
				// user id, the container and the fragment manager to goToUserProfile.
				Utils.getInstance().goToUserProfile(productReviewEvent.getUserId(),containerId,fragmentManager);
			}
		});

		holder.getEventView().setUserNameOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.getInstance().logStep("AdapterCommunityEventCommunityReviewItemUsernameClick");
				Review productReviewEvent = eventList.getReviewList().get(position);
				Utils.getInstance().goToUserProfile(productReviewEvent.getUserId(),containerId,fragmentManager);
			}
		});
	}

	@Override
	public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Utils.getInstance().logStep("AdapterCommunityEventOnCreateViewHolder");
		// This counter never resets, so the log shows how many holders the list has created in
		// total.
		createCount++;
		AppLog.debug("AdapterCommunityComment", "countCreate" + createCount);
        CommunityEventView descriptionView = new CommunityEventView(activity, fragmentManager, containerId);
		descriptionView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new EventViewHolder(descriptionView);
	}

	/**
	 * Only stores the reference and does not notify the adapter; the caller must notify it for
	 * rows to change.
	 */
	public void setEventList(ReviewListResponse eventList) {
		this.eventList = eventList;
	}

	@Override
	public int getItemCount() {
		Utils.getInstance().logStep("AdapterCommunityEventGetItemCount");
		if (eventList == null) return 0;
		if (eventList.getReviewList() == null) return 0;
		return eventList.getReviewList().size();
	}
}
