/*
 * Shows a set of image URLs full screen in a swipeable pager under a transparent back-arrow
 * toolbar. onCreate reads the URL array and start index from the arguments, and onCreateView
 * builds the pager around ImagePagerAdapter, which makes one screen-sized view per page and loads
 * its image with Glide.
 */
package com.torrivik.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrivik.R;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ExtendedViewPager;
import com.torrivik.view.ScrollableChild;

public class ImageShowFragment extends Fragment {
    /**
     * From the "imageList" argument; the adapter reads its length, so the argument must be
     * present.
     */
    private String[] imageUrls;
    /**
     * From the "indexStart" argument, 0 when absent.
     */
    private int startIndex;
    private Toolbar toolbar;

    public static ImageShowFragment newInstance() {

        ImageShowFragment fragment = new ImageShowFragment();

        fragment.setArguments(new Bundle());

        return fragment;
    }

    /**
     * Null until onCreateView has run.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments(savedInstanceState);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    private void readArguments(Bundle savedInstanceState) {
        imageUrls  = getArguments().getStringArray("imageList");
        startIndex = getArguments().getInt("indexStart", 0);
    }

    private void restoreState(Bundle savedInstanceState) {

    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        boolean attachToRoot = false;

        View rootView = inflater.inflate(R.layout.fragment_viewpager_show,
                container, attachToRoot);

        setupViews(rootView, savedInstanceState);

        return rootView;
    }

    private void setupViews(View root, Bundle savedInstanceState) {
        Utils.getInstance().logStep("ViewPagerImageShowFragmentInitInstance");

        toolbar = (Toolbar) root.findViewById(R.id.toolbar_viewpager_imageshow);
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.transparent);
        toolbar.setTitle(" ");

        if (getActivity() != null) {

            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        ExtendedViewPager mViewPager = (ExtendedViewPager) root.findViewById(R.id.view_pager_image_show);

        ImagePagerAdapter mImagePagerAdapter = new ImagePagerAdapter(imageUrls, getActivity());
        mViewPager.setAdapter(mImagePagerAdapter);
        // Set after the adapter so the pager has pages to move to; with five URLs and indexStart 2
        // the third image shows first.
        mViewPager.setCurrentItem(startIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Each page is a ScrollableChild made on demand and removed when the pager releases it; the
     * key the pager tracks for a page is that view itself.
     */
    static class ImagePagerAdapter extends PagerAdapter {
        private String[] imageUrls;
        /**
         * Holds the most recently built page, which may be an off-screen neighbour rather than the
         * visible one.
         */
        private ScrollableChild currentView;
        private Activity activity;

        public ImagePagerAdapter(String[] imageUrls, Activity activity) {
            this.activity = activity;
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            currentView = new ScrollableChild(container.getContext());
            AppLog.debug("ImageListUrl", "" + imageUrls[position]);
            AppLog.debug("ImageListPosition", "" + position);


            // Sized to the device screen as reported by Utils for the given activity.
            final LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(Utils.getInstance().getScreenWidth(activity), Utils.getInstance().getScreenHeight(activity));
            currentView.setLayoutParams(lp);

            // Both listener methods return false, so Glide still handles the result for the view
            // as usual; they only log.
            Glide.with(container.getContext()).load(imageUrls[position]).listener(new RequestListener<Drawable>() {
                @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                         DataSource dataSource, boolean isFirstResource) {
                    AppLog.debug("LoadImageListenerReady", "" + position);
                    return false;
                }

                @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                      boolean isFirstResource) {
                    AppLog.debug("LoadImageListenerFailed", "" + e.getMessage());
                    return false;
                }
            }).into(currentView);

            currentView.invalidate();

            // PagerAdapter leaves adding the page view to instantiateItem, so it is added to the
            // container here.
            container.addView(currentView, FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            return currentView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, which is the same object passed back
            // here.
            container.removeView((View) object);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check suffices because instantiateItem returns the page view as its key.
            return view == object;
        }
    }
}
