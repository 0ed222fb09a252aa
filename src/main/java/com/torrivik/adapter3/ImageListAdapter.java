/*
 * Shows the strings in an images array as equally sized cells, each loaded through
 * ReviewImageView.loadImage. setImages supplies the array that getItemCount counts and
 * onBindViewHolder reads by position. Tapping a cell adds an ImageShowFragment into the
 * constructor's container, handing it the whole array and the tapped index; when no
 * FragmentManager was given, the tap shows nothing.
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

import com.torrivik.fragment.ImageShowFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ReviewImageView;
import com.torrivik.view.holder.FrameViewHolder;

public class ImageListAdapter extends RecyclerView.Adapter<FrameViewHolder> {

    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Null until setImages is called, which getItemCount turns into zero cells.
     */
    private String[] images;
    private int maxItems;

    public ImageListAdapter(Activity activity, FragmentManager fragmentManager,
            int containerId) {
        this.maxItems = 0;
        Utils.getInstance().logStep("AdapterImageListReviewConstructor");
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterImageListReviewOnBindViewHolder");
        holder.getFrameView().loadImage(this.images[position], holder.getFrameView().getContext());
        holder.getFrameView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("ImageListClick", "Clicked" + ImageListAdapter.this.containerId);
                Fragment fragment = ImageShowFragment.newInstance();
                Bundle args = new Bundle();
                // The full array plus the tapped position is passed, so the viewer gets every
                // image and the index to begin at; for example, tapping the third cell sends
                // indexStart 2.
                args.putStringArray("imageList", ImageListAdapter.this.images);
                args.putInt("indexStart", position);
                fragment.setArguments(args);
                // With a null manager the fragment is built but never shown.
                if (ImageListAdapter.this.fragmentManager != null) {
                    FragmentTransaction transaction = ImageListAdapter.this.fragmentManager.beginTransaction();
                    transaction.add(ImageListAdapter.this.containerId, fragment);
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
        // Width and height both come from dpToPx(70.0f), so each cell is a square of the same
        // size.
        frameView.setLayoutParams(
                new RecyclerView.LayoutParams(Utils.getInstance().dpToPx(70.0f),
                        Utils.getInstance().dpToPx(70.0f)));
        return new FrameViewHolder(frameView);
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public void setLabel(String label) {
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterImageListReviewGetItemCount");
        if (this.images == null) {
            return 0;
        }
        // a non-zero maxItems caps the count
        if (this.maxItems != 0 && this.images.length >= this.maxItems) {
            // For example, with maxItems 3 and five images this returns 3, so only the first three
            // are bound; with two images the next line returns 2.
            return this.maxItems;
        }
        return this.images.length;
    }
}
