/*
 * Shows campaigns as a vertical list of rows, each tinted with the campaign's button colour and
 * showing its image. The list passed to setCampaigns feeds both getItemCount and onBindViewHolder.
 * Tapping a row adds a BrandReviewFragment into the container whose id the constructor received,
 * passing that id and the campaign's parameter as arguments.
 */
package com.torrivik.adapter3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.campaign.CampaignItem;
import com.torrivik.brandreview.BrandReviewFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ReviewCampaignView;
import com.torrivik.view.holder.RatingViewHolder;

import java.util.ArrayList;

public class CampaignListAdapter extends RecyclerView.Adapter<RatingViewHolder> {

    /**
     * Held by reference from setCampaigns, so later changes to the caller's list show up at bind
     * time. It is null until set, which getItemCount reports as zero rows.
     */
    private ArrayList<CampaignItem> campaigns;
    private FragmentManager fragmentManager;
    private int containerId;

    public CampaignListAdapter(Activity activity, FragmentManager fragmentManager,
            int containerId) {
        Utils.getInstance().logStep("AdapterImageListReviewConstructor");
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void onBindViewHolder(RatingViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterMultiReviewCampaignOnBindViewHolder");
        // Final, so the click listener below keeps the campaign bound to this row; rebinding the
        // holder replaces the listener with one for the new item.
        final CampaignItem item = this.campaigns.get(position);
        holder.getRatingView().setColorBtn(item.getCampaignButtonColor());
        holder.getRatingView().setImage(item.getCampaignImage());
        holder.getRatingView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("ParameterPP", "" + item.getCampaignParameter());
                Fragment fragment = BrandReviewFragment.newInstance();
                Bundle args = new Bundle();
                args.putInt("containerId", CampaignListAdapter.this.containerId);
                args.putString("parameter", item.getCampaignParameter());
                fragment.setArguments(args);
                FragmentTransaction transaction = CampaignListAdapter.this.fragmentManager.beginTransaction();
                // add rather than replace keeps the list's views under the new fragment, and the
                // tag lets the fragment be found again by findFragmentByTag.
                transaction.add(CampaignListAdapter.this.containerId, fragment,
                        "BrandReviewFragment");
                // The back stack entry lets a back press remove the fragment and show the list
                // again.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    @Override
    public RatingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterMultiReviewCampaignOnCreateViewHolder");
        FrameLayout ratingView = new ReviewCampaignView(parent.getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the list's width and is
        // as tall as its content.
        ratingView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new RatingViewHolder(ratingView);
    }

    /**
     * Only swaps the reference; rows already bound change only after a notify call such as
     * notifyDataSetChanged.
     */
    public void setCampaigns(ArrayList<CampaignItem> campaigns) {
        this.campaigns = campaigns;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterMultiReviewCampaignGetItemCount");
        if (this.campaigns == null) {
            return 0;
        }
        return this.campaigns.size();
    }
}
