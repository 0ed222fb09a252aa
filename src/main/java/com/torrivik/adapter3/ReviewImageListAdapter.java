/*
 * Shows review image strings as square cells, but each tap first logs an analytics event chosen by
 * the source string and then opens ImageShowFragment at the tapped image. setImages supplies the
 * array for counting and binding, and setSource picks the event. The activity from the constructor
 * is passed to the analytics tracker. "QA" logs viewQaImage and "review" logs viewReviewImage,
 * both under the community event; other sources log nothing but still open the viewer.
 */
package com.torrivik.adapter3;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.fragment.ImageShowFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ReviewImageView;
import com.torrivik.view.holder.FrameViewHolder;

public class ReviewImageListAdapter extends RecyclerView.Adapter<FrameViewHolder> {

    private FragmentManager fragmentManager;
    private int containerId;
    private String[] images;
    private int     maxItems;
    /**
     * Compared with equals, so matching is exact and case-sensitive: "qa" or "Review" log no
     * event.
     */
    private String  source;
    /**
     * Used only as the context argument of trackEventWithLog.
     */
    private Activity activity;

    public ReviewImageListAdapter(Activity activity, FragmentManager fragmentManager,
            int containerId) {
        this.maxItems = 0;
        Utils.getInstance().logStep("AdapterImageListReviewConstructor");
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterImageListReviewOnBindViewHolder");
        holder.getFrameView().loadImage(this.images[position], holder.getFrameView().getContext());
        holder.getFrameView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterImageListReviewReviewImageItemClick");
                // QA or review
                if (!TextUtils.isEmpty(ReviewImageListAdapter.this.source)) {
                    if (ReviewImageListAdapter.this.source.equals("QA")) {
                        Bundle bundle = new Bundle();
                        // The bundle carries the string "1" under the viewQaImage key, and the
                        // event is logged under AnalyticsTracker.community.
                        bundle.putString(AnalyticsTracker.viewQaImage, "1");
                        AnalyticsTracker.getInstance()
                                .trackEventWithLog(activity, AnalyticsTracker.community, bundle);

                    } else if (ReviewImageListAdapter.this.source.equals("review")) {
                        Bundle bundle = new Bundle();
                        bundle.putString(AnalyticsTracker.viewReviewImage, "1");
                        AnalyticsTracker.getInstance()
                                .trackEventWithLog(activity, AnalyticsTracker.community, bundle);
                    }
                }

                AppLog.debug("ImageListClick", "Clicked" + ReviewImageListAdapter.this.containerId);
                Fragment fragment = ImageShowFragment.newInstance();
                Bundle args = new Bundle();
                args.putStringArray("imageList", ReviewImageListAdapter.this.images);
                // For example, tapping the first cell sends indexStart 0 along with the whole
                // array.
                args.putInt("indexStart", position);
                fragment.setArguments(args);
                // With a null manager the analytics event is still logged, but no viewer appears.
                if (ReviewImageListAdapter.this.fragmentManager != null) {
                    FragmentTransaction transaction = ReviewImageListAdapter.this.fragmentManager.beginTransaction();
                    // add keeps the list below the viewer, and the back stack entry lets a back
                    // press remove the viewer.
                    transaction.add(ReviewImageListAdapter.this.containerId, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterImageListReviewOnCreateViewHolder");
        FrameLayout frameView = new ReviewImageView(parent.getContext());
        frameView.setLayoutParams(
                new RecyclerView.LayoutParams(Utils.getInstance().dpToPx(70.0f),
                        Utils.getInstance().dpToPx(70.0f)));
        return new FrameViewHolder(frameView);
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterImageListReviewGetItemCount");
        if (this.images == null) {
            return 0;
        }
        // a non-zero maxItems caps the count
        if (this.maxItems != 0 && this.images.length >= this.maxItems) {
            // With maxItems 6 and eight images this returns 6; with five images, length 5 is
            // returned below.
            return this.maxItems;
        }
        return this.images.length;
    }

    /**
     * Takes effect on the next tap, since the listener reads source when clicked rather than at
     * bind time.
     */
    public void setSource(String source) {
        this.source = source;
    }
}
