/*
 * Binds a list of posts to a RecyclerView, one article view per post showing its featured media.
 * Tapping a row opens the post's rendered guid, with campaign tracking parameters added, in a
 * separate web view activity. setItems supplies the list, and until then the adapter reports zero
 * items.
 */
package com.torrivik.community.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.activity.WebViewOther;
import com.torrivik.model2.Post;
import com.torrivik.util.Utils;
import com.torrivik.view.ArticleCommunityView;
import com.torrivik.view.holder.CustomViewHolder;

import java.util.ArrayList;

public class CommunityMediaAdapter extends RecyclerView.Adapter<CustomViewHolder> {

    private Activity activity;
    private ArrayList<Post> items;

    public CommunityMediaAdapter(Activity mActivity, FragmentManager mFragmentManager, int mContainerId ) {
        activity = mActivity;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterYoutubeCommunityReviewCreateViewHolder");
        ArticleCommunityView view = new ArticleCommunityView(parent.getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    public void setItems(ArrayList<Post> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if(items == null){
            return 0;
        }
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        final Post item;
        item = items.get(position);

        holder.getCustomView().loadArticleImage(activity, item.getFeaturedMedia());
        // The tracking parameters are joined with a bare "&" and no "?" is added, so the link is
        // built on the rendered guid exactly as the post returns it.
        final String url = item.getGuid().getRendered() + "&utm_source=pz_app&utm_medium=android&utm_campaign=community";

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener captures url for this bind only, so when a recycled holder is
                // rebound its listener is replaced with one carrying the new post's link.
                Intent intent = new Intent(activity, WebViewOther.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        };
        holder.getCustomView().setOnClickListener(onClickListener);
    }
}
