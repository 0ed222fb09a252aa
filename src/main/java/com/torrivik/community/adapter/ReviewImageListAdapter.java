/*
 * Lists review images in a RecyclerView as 106dp square ReviewImageView tiles, one for each URL
 * given to setImageUrls. Binding loads the URL at that position and sets a click handler that logs
 * a review-image analytics event and adds ImageShowFragment to containerId on the back stack,
 * passing the whole URL array and the tapped index. Until setImageUrls is called the item count is
 * 0.
 */
package com.torrivik.community.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ReviewImageView;
import com.torrivik.view.holder.FrameViewHolder;
import com.torrivik.fragment.ImageShowFragment;

public class ReviewImageListAdapter extends RecyclerView.Adapter<FrameViewHolder> {
    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Cap on the number of tiles shown; 0 means no cap.
     */
    private int itemLimit = 0;
    private String[] imageUrls;
    private Activity activity;

    public ReviewImageListAdapter(Activity activity, FragmentManager fragmentManager, int containerId) {
        Utils.getInstance().logStep("AdapterImageListCommunityReviewConstructor");
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.activity = activity;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterImageListCommunityReviewOnCreateViewHolder");
        FrameLayout frameLayout = new ReviewImageView(parent.getContext());
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                Utils.getInstance().dpToPx(106f), Utils.getInstance().dpToPx(106f));
        frameLayout.setLayoutParams(layoutParams);
        return new FrameViewHolder(frameLayout);
    }

    @Override
    public void onBindViewHolder(final FrameViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterImageListCommunityReviewOnBindViewHolder");
        // position is always below getItemCount, so it stays inside imageUrls.
        holder.getFrameView().loadImage(
            imageUrls[position],
            holder.getFrameView().getContext()
        );

        holder.getFrameView().setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterImageListCommunityReviewReviewImageItemClick");
                    Bundle bundle = new Bundle();
                    bundle.putString(AnalyticsTracker.viewReviewImage, "1");
                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.community, bundle);
                    AppLog.debug("ImageListClick", "Clicked" + containerId);
                    Fragment fragment = ImageShowFragment.newInstance();

                    Bundle args = new Bundle();
                    // Passes the full array rather than only the shown tiles, so the viewer can
                    // reach images beyond the cap, starting from the tapped index.
                    args.putStringArray(
                        "imageList",
                        imageUrls);
                    args.putInt("indexStart", position);
                    fragment.setArguments(args);

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(containerId, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        );
    }

    public void setImageUrls(String[] imageUrls) {
        // Stores the array reference and does not notify the adapter by itself.
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterImageListCommunityReviewGetItemCount");
        if (imageUrls == null) {
            return 0;
        }
        // For example, with itemLimit 4, six URLs show 4 tiles and three URLs show 3; with
        // itemLimit 0 every URL is shown.
        return (itemLimit != 0 && imageUrls.length >= itemLimit) ?
                itemLimit : imageUrls.length;
    }
}
