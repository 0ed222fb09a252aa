/*
 * Shows guide articles as CommunityArticleView cards, each with the article image, title, writer
 * picture and writer name. setGuideData supplies the GuideDataList that drives both the row count
 * and the binding, and a missing data object or list gives zero rows. Tapping a card logs a
 * community analytics event and opens the guide's full path in the WebViewOther activity. When the
 * writer has no picture or name, a bundled drawable or a string resource is shown in its place.
 */
package com.torrivik.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.WebViewOther;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.model2.Guide;
import com.torrivik.model2.GuideDataList;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.CommunityArticleView;
import com.torrivik.view.holder.GridViewHolder;

public class CommunityGuideAdapter extends RecyclerView.Adapter<GridViewHolder> {

    private GuideDataList guideData;

    private Activity activity;

    private int createCount = 0;

    /**
     * Logs the community analytics event with the guide parameter set to "1". It is called on each
     * card tap, before the web view starts.
     */
    private void sendKS() {

        /* Tracking Firebase Event */
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsTracker.GUIDE_PARAM, "1");

         /* Log Firebase Event */
        AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.COMMUNITY_EVENT, bundle);
    }

    public CommunityGuideAdapter(Context context, FragmentManager fm, Activity activity, int containerId) {
        Utils.getInstance().logStep("AdapterCommunityGuideConstructor");

        // Only the activity is kept. It serves the analytics call, the writer-name string lookup
        // and starting the web view.
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterCommunityGuideOnBindViewHolder");

        // Rows are only bound for positions below getItemCount, so guideData and its list are
        // non-null here.
        final Guide guide = guideData.getGuideDataList().get(position);

        holder.getGridView().loadArticleImage(guide.getPic(), holder.getGridView().getContext());

        holder.getGridView().setTitle(guide.getTitle());

        // writer picture describe
        if (!TextUtils.isEmpty(guide.getWriter().getPicture())) {
            holder.getGridView().loadUserImage(guide.getWriter().getPicture(), holder.getGridView().getContext());
        } else {
            holder.getGridView().setUserImage(R.drawable.pz_guru);
        }

        // writer has name
        if (!TextUtils.isEmpty(guide.getWriter().getUserName())) {
            holder.getGridView().setUsername(guide.getWriter().getUserName());
        } else {
            // A null or empty writer name is replaced by a string resource read through the
            // activity's base context.
            holder.getGridView().setUsername(activity.getBaseContext().getString(R.string.priceza_writer));
        }

        // item click
        holder.getGridView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterCommunityGuideCommunityArticleItemClick");

                sendKS();

                // The guide is read again by the bound position at click time, from whatever list
                // guideData holds then.
                Guide guide = guideData.getGuideDataList().get(position);
                Intent webViewIntent = new Intent(activity, WebViewOther.class);
                // The guide's full path is handed to the web view under the "url" extra.
                webViewIntent.putExtra("url", guide.getFullPath());
                activity.startActivity(webViewIntent);
            }
        });
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterCommunityGuideOnCreateViewHolder");

        createCount++;
        // The counter only feeds this debug line and is never reset.
        AppLog.debug("AdapterCommunityGuide", "countCreate" + createCount);
        CommunityArticleView communityArticleView = new CommunityArticleView(parent.getContext());
        communityArticleView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new GridViewHolder(communityArticleView);
    }

    /**
     * Only stores the reference and does not notify the adapter; the caller must notify it to
     * refresh rows.
     */
    public void setGuideData(GuideDataList guideData) {
        this.guideData = guideData;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterCommunityGuideGetItemCount");

        if (guideData == null) return 0;
        if (guideData.getGuideDataList() == null) return 0;
        return guideData.getGuideDataList().size();
    }
}
