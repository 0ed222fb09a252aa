/*
 * Lists the brands of a CategoryInfo as logo-and-name rows and, on tap, stacks a
 * BrandReviewFragment2 over a container view. setBrandList supplies the data, getItemCount reports
 * zero until a category with a brand list is set, and each bind attaches a new click listener to
 * its row. The listener passes the brand, the category's sub-category as an int and a source tag
 * to the fragment through its arguments Bundle.
 */
package com.torrivik.hometab.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.brandreview.BrandReviewFragment2;
import com.torrivik.model2.Brand;
import com.torrivik.model2.CategoryInfo;
import com.torrivik.util.Utils;
import com.torrivik.view.item.BrandReviewView;
import com.torrivik.view.holder.TextViewHolder;

public class BrandReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Bundle keys and the source value for the review fragment's arguments; they are public,
     * static and non-final, so other code can read or reassign them.
     */
    public static String brandReviewTag = "BrandCampaignReviewDao";
    public static String subCategoryKey = "brandSubCategory";
    public static String sourceKey = "source";
    public static String campaignValue = "brand_campaign";

    private FragmentManager fragmentManager;
    private int containerId;


    private CategoryInfo brandList;


    /**
     * Constructor
     */
    public BrandReviewAdapter(Activity activity, FragmentManager fm, int containerId) {

        Utils.getInstance().logStep("AdapterBrandListReviewConstructor");
        this.fragmentManager = fm;
        this.containerId = containerId;
    }



    /**
     * Captures the row's brand, but reads the sub-category from the current brandList only when
     * the tap happens.
     */
    private View.OnClickListener createItemClickListener(final Brand brand, int position) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Utils.getInstance().logStep("AdapterBrandListReviewBrandReviewItemClick");


                // Create new fragment and transaction
                Fragment newFragment = BrandReviewFragment2.newInstance();

                // Set argument
                Bundle arguments = new Bundle();
                arguments.putParcelable(brandReviewTag, brand);
                // getSubCategory must hold a decimal integer string, because Integer.parseInt
                // throws NumberFormatException otherwise, and that exception would escape the
                // click handler.
                arguments.putInt(subCategoryKey, Integer.parseInt(brandList.getSubCategory()));
                arguments.putString(sourceKey, campaignValue);
                newFragment.setArguments(arguments);

                FragmentTransaction transaction = fragmentManager.beginTransaction();

                // Show the review fragment in the container view
                transaction.add(containerId, newFragment, "BrandReviewFragment");
                // add keeps the list fragment underneath, and the back-stack entry lets Back
                // remove the review and show the list again.
                transaction.addToBackStack(null);

                transaction.commit();
            }
        };
    }




    /**
     * Indexes the brand list directly, so position must be below getItemCount, and it throws if
     * setBrandList has not been called.
     */
    public Object getItem(int position) {

        return brandList.getBrandlist().get(position);
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh the adapter or set the data
     * before attaching it.
     */
    public void setBrandList(CategoryInfo brandList) {
        this.brandList = brandList;
    }

    /**
     * Get the adapter data count.
     * @return can be 0, so remember to check the value.
     */
    @Override
    public int getItemCount() {

        Utils.getInstance().logStep("AdapterBrandListReviewGetCount");
        if (brandList != null && brandList.getBrandlist() != null) {

            return brandList.getBrandlist().size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Utils.getInstance().logStep("AdapterBrandListReviewOnBindViewHolder");

        // The holder must be the TextViewHolder created in onCreateViewHolder, whose view is a
        // BrandReviewView; any other holder throws ClassCastException.
        BrandReviewView brandCampaignView = (BrandReviewView) ((TextViewHolder)holder).getTextView();
        Brand brand = (Brand) getItem(position);


        /* Logo */
        brandCampaignView.setIvBrandLogo(brand.getBrandImage());

        /* Name */
        brandCampaignView.setTvBrand(brand.getBrandName());


        /* Click Event */
        brandCampaignView.setOnClickListener(createItemClickListener(brand, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Utils.getInstance().logStep("AdapterBrandListReviewOnCreateViewHolder");

        // No layout params are set here, so the layout manager's defaults apply when the view is
        // added to the list.
        BrandReviewView brandCampaignView = new BrandReviewView(parent.getContext());

        TextViewHolder viewHolder = new TextViewHolder(brandCampaignView);

        return viewHolder;
    }
}
