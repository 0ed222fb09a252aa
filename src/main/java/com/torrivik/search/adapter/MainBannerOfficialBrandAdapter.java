/*
 * Feeds a ViewPager with one SlidingBannerView page per BannerItem, loading each banner image and
 * attaching a click listener built for that banner. setBanners supplies the pages and
 * setBannerSource the brand they belong to. getCount reads only the list, while the listener reads
 * the brand when tapped, so the source must be set before any page is clicked. A click on a brand
 * of official type 2 opens the banner link in WebViewOther, if there is one, and records a brand
 * click.
 */
package com.torrivik.search.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.torrivik.activity.WebViewOther;
import com.torrivik.brand.BannerItem;
import com.torrivik.brand.BrandInfo;
import com.torrivik.util.Utils;
import com.torrivik.view.SlidingBannerView;

import java.util.ArrayList;

public class MainBannerOfficialBrandAdapter extends PagerAdapter {
    private ArrayList<BannerItem> banners;
    private BrandInfo source;
    private Activity activity;

    public MainBannerOfficialBrandAdapter(Activity activity, FragmentManager fragmentManager){
        Utils.getInstance().logStep("AdapterViewPagerMainBannerOfficialBrandConstructor");
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view itself, as returned by instantiateItem, so it can be removed
        // directly.
        container.removeView((View) object);
        Utils.getInstance().logStep("AdapterViewPagerMainBannerOfficialBrandDestroyItem");
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterViewPagerMainBannerOfficialBrandGetCount");
        // Before setBanners is called the pager has no pages.
        if (banners == null) return 0;
        return  banners.size();
    }

    View.OnClickListener makeClickListener(final BannerItem banner){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterViewPagerMainBannerOfficialBrandImageSlidingBannderClick");
                // only banners of official type 2 react to clicks
                if(source.getOfficialType() == 2){
                    // A null or empty link skips the web view, but the brand click below is still
                    // tracked.
                    if (!TextUtils.isEmpty(banner.getBannerLink())) {
                        Intent intent = new Intent(activity, WebViewOther.class);
                        intent.putExtra("url", banner.getBannerLink());
                        activity.startActivity(intent);
                    }
                    Utils.getInstance().trackBrandClick(source.getBrandId(),banner.getBannerId(),"pbb","official_brand");
                }
            }
        };
    }

    @Override
    @NonNull
    public View instantiateItem(@NonNull ViewGroup container, final int position) {
        Utils.getInstance().logStep("AdapterViewPagerMainBannerOfficialBrandInstantiateItem");
        // The pager only asks for positions below getCount, so banners is set by this point.
        BannerItem bannerItem = banners.get(position);
        SlidingBannerView image = new SlidingBannerView(container.getContext());
        image.loadBannerImage(bannerItem.getBannerImageUrl(), container.getContext());
        container.addView(image);
        image.setOnClickListener(makeClickListener(bannerItem));
        return image;
    }

    public void setBannerSource(BrandInfo source) {
        this.source = source;
    }

    public void setBanners(ArrayList<BannerItem> banners) {
        this.banners = banners;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The identity check works because instantiateItem returns the view it adds.
        return view == object;
    }
}
