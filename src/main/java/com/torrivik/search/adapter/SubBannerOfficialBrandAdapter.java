/*
 * Shows a brand's sub-banners as a horizontal set of image cards and turns a tap into a new
 * product search. setBannerData supplies the BrandInfo that getItemCount and onBindViewHolder
 * read. Until it is set, the list has no items. A tap logs a brand click, resets the filter
 * drawer, builds search arguments from the banner's link parameters and adds SearchResultFragment
 * to the container with a back-stack entry.
 */
package com.torrivik.search.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.brand.BrandInfo;
import com.torrivik.brand.DisplayItem;
import com.torrivik.brand.ProductCategory;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.util.Utils;
import com.torrivik.view.FilterDrawerView;
import com.torrivik.view.ImageCardView;
import com.torrivik.view.holder.OptionViewHolder;

public class SubBannerOfficialBrandAdapter extends RecyclerView.Adapter<OptionViewHolder> {

    /**
     * Null until setBannerData is called; the adapter reads its sub-banners by position.
     */
    private BrandInfo bannerData;

    private Activity activity;

    private FragmentManager fragmentManager;

    private int containerId;

    private boolean loggedIn;


    /**
     * loggedIn is only forwarded to the opened search as "isLogin".
     */
    public SubBannerOfficialBrandAdapter(Activity activity, FragmentManager fragmentManager, int containerId, boolean loggedIn) {
        Utils.getInstance().logStep("AdapterSubBannerOfficialBrandConstructor");
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.loggedIn = loggedIn;
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterSubBannerOfficialBrandOnBindViewHolder");
        holder.getOptionView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.getOptionView().setPadding(0);

        holder.getOptionView().loadImage(bannerData.getSubBanners().get(position).getDisplayImageUrl(), holder.getOptionView().getContext());
        // Official type 1 overlays the banner name on the image; other types hide the overlay.
        if(bannerData.getOfficialType() == 1){
            holder.getOptionView().setTextTvLineOver(bannerData.getSubBanners().get(position).getDisplayName());
            holder.getOptionView().setTvLineOverVisibility(View.VISIBLE);
        }else{
            holder.getOptionView().setTvLineOverVisibility(View.GONE);
        }

        holder.getOptionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterSubBannerOfficialBrandCardImageItemClick");
                DisplayItem displayItem = bannerData.getSubBanners().get(position);

                String type = "";
                String fromType ="";
                // Type 2 is tracked as "pbd"/"official_brand" and type 1 as "bbd"/"brand"; any
                // other type sends empty strings.
                if (bannerData.getOfficialType() == 2) {
                    type = "pbd";
                    fromType = "official_brand";
                } else if (bannerData.getOfficialType() == 1) {
                    type = "bbd";
                    fromType = "brand";
                }
                Utils.getInstance().trackBrandClick(bannerData.getBrandId(), displayItem.getDisplayId(), type, fromType);

                if (displayItem != null) {
                    ProductCategory prodcat = displayItem.getDisplayLinkParams();

                    if (prodcat != null) {
                        Bundle b = new Bundle();
                        b.putString("title", prodcat.getKeyword());

                        // A merchant id of "0" is passed as is. Any other non-null id is replaced
                        // by the "merchant" query parameter of the display link. A null id leaves
                        // "merchant" unset.
                        if (prodcat.getMerchantId() != null) {
                            if (prodcat.getMerchantId().equals("0")) {
                                b.putString("merchant", prodcat.getMerchantId());
                            } else {
                                Uri uri = Uri.parse(displayItem.getDisplayLink());
                                if (uri != null) {
                                    b.putString("merchant", uri.getQueryParameter("merchant"));
                                }
                            }
                        }
                        // A category that is not a number, such as "abc", is sent as category 0.
                        try {
                            b.putInt("categoryId", Integer.parseInt(prodcat.getCategory()));
                        } catch (NumberFormatException e) {
                            b.putInt("categoryId", 0);
                        }
                        b.putString("keyword", prodcat.getKeyword());
                        b.putString("sub_category_id", prodcat.getSubcategory());
                        b.putString("brand", prodcat.getBrand());
                        b.putString("cat_attr", prodcat.getCatAttrId());
                        b.putInt("itemtype", 3);
                        b.putBoolean("isLogin", loggedIn);
                        // The bundle names the search container by resource id, while the
                        // transaction below uses the containerId field.
                        b.putInt("containerId", R.id.container_search);

                        FilterDrawerView filterDrawerView = (FilterDrawerView) activity.findViewById(R.id.filterDrawerView);

                        // The drawer's data and filters are cleared so the new search starts
                        // without the previous filters.
                        if (filterDrawerView != null) {
                            filterDrawerView.setDao(null);
                            filterDrawerView.resetFilters();
                        }

                        Fragment fragment = SearchResultFragment.newInstance();
                        fragment.setArguments(b);

                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.add(containerId, fragment,"SearchResult");
                        ft.addToBackStack(null);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.commit();
                    }
                }
            }
        });
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterSubBannerOfficialBrandOnCreateViewHolder");
        ImageCardView view = new ImageCardView(parent.getContext());
        // Each card has a fixed size of 148 by 82 dp, with the image center-cropped in
        // onBindViewHolder.
        view.setLayoutParams(new RecyclerView.LayoutParams(Utils.getInstance().dpToPx(148),
                Utils.getInstance().dpToPx(82)));
        return new OptionViewHolder(view);
    }

    /**
     * Stores the data without notifying the adapter; the caller must refresh the list.
     */
    public void setBannerData(BrandInfo dao) {
        bannerData = dao;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterSubBannerOfficialBrandGetItemCount");
        if(bannerData == null){
            return 0;
        }else if(bannerData.getSubBanners() == null){
            return 0;
        }else {
            return bannerData.getSubBanners().size();
        }
    }
}
