/*
 * Lists the merchants of a MerchantBanner as logo-and-name rows and, on tap, stacks a
 * LuckyMerchantReviewFragment over a container view. setMerchants supplies the data, and
 * getItemCount reports zero until a banner with a merchant list is set. onCreateViewHolder builds
 * a BrandReviewView wrapped in a TextViewHolder, and onBindViewHolder fills it and attaches a
 * click listener only when the Utils date check passes. The listener hands the merchant, the
 * container id and a source tag to the fragment through its arguments Bundle.
 */
package com.torrivik.campaign.merchant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.luckyreview.LuckyMerchantReviewFragment;
import com.torrivik.promotion.Merchant;
import com.torrivik.promotion.MerchantBanner;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.item.BrandReviewView;
import com.torrivik.view.holder.TextViewHolder;

public class MerchantReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Bundle key and value written into each review fragment's arguments to mark which list opened
     * it; both are public, static and non-final, so other code can read or reassign them.
     */
    public static String sourceKey = "source";
    public static String campaignName = "lucky_review_campaign";


    /**
     * Used by the click listener to run the fragment transaction; containerId is also forwarded in
     * the fragment's arguments.
     */
    private FragmentManager fragmentManager;
    private int containerId;


    /**
     * Null until setMerchants is called; getItemCount guards against that, getItem does not.
     */
    private MerchantBanner merchants;



    /**
     * Constructor
     */
    public MerchantReviewAdapter(Activity activity, FragmentManager fm, int containerId) {

        Utils.getInstance().logStep("AdapterMerchantListReview");


        this.fragmentManager = fm;
        this.containerId = containerId;
    }



    /**
     * Built on each bind, capturing that row's merchant, so a tap always opens the merchant the
     * row was last bound to.
     */
    private View.OnClickListener createItemClickListener(final Merchant merchant, int position) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Utils.getInstance().logStep("AdapterMerchantListReviewItemClick");
                AppLog.debug("LuckyReviewClick", "Clicked:" + merchant.getMerchantName());


                // Create new fragment and transaction
                Fragment newFragment = LuckyMerchantReviewFragment.newInstance();

                // Set argument
                Bundle arguments = new Bundle();
                arguments.putParcelable(LuckyMerchantReviewFragment.ARG_MERCHANT_DAO, merchant);
                arguments.putInt(LuckyMerchantReviewFragment.ARG_CONTAINER_ID, containerId);
                arguments.putString(sourceKey, campaignName);
                newFragment.setArguments(arguments);

                // add rather than replace keeps the list fragment underneath, and
                // addToBackStack(null) lets Back pop the review and return to the list.
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                // Show the review fragment in the container view
                transaction.add(containerId, newFragment, "EventLuckyReviewMerchantReviewFragment");
                transaction.addToBackStack(null);

                transaction.commit();
            }
        };
    }




    /**
     * Indexes the banner's list directly, so position must be below getItemCount, and it throws if
     * no banner has been set.
     */
    public Object getItem(int position) {

        return merchants.getMerchantList().get(position);
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh the adapter or set the data
     * before attaching it.
     */
    public void setMerchants(MerchantBanner merchants) {
        this.merchants = merchants;
    }

    /**
     * Get the adapter data count.
     * @return can be 0, so remember to check the value.
     */
    @Override
    public int getItemCount() {

        Utils.getInstance().logStep("AdapterMerchantListReviewGetCount");
        if (merchants != null && merchants.getMerchantList() != null) {

            return merchants.getMerchantList().size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Utils.getInstance().logStep("AdapterMerchantListReviewOnBindViewHolder");

        // The holder must be the TextViewHolder created in onCreateViewHolder, whose view is a
        // BrandReviewView; any other holder throws ClassCastException.
        BrandReviewView brandCampaignView = (BrandReviewView) ((TextViewHolder)holder).getTextView();
        Merchant merchant = (Merchant) getItem(position);
        AppLog.debug("LuckyEventMerchantName", "" + merchant.getMerchantName());

        /* Logo */
        brandCampaignView.setIvBrandLogo(merchant.getMerchantImage());

        /* Name */
        brandCampaignView.setTvBrand(merchant.getMerchantName());


        // The listener is attached only when the Utils date check returns true; otherwise this
        // bind sets no listener.
        if(Utils.getInstance().isWithinDateRange("2019-11-12","2019-12-07")){

            /* Click Event */
            brandCampaignView.setOnClickListener(createItemClickListener(merchant, position));

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Utils.getInstance().logStep("AdapterMerchantListReviewOnCreateViewHolder");

        BrandReviewView brandCampaignView = new BrandReviewView(parent.getContext());
        // MATCH_PARENT width with WRAP_CONTENT height makes each row span the list's full width
        // and size to its content.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        brandCampaignView.setLayoutParams(lp);

        TextViewHolder viewHolder = new TextViewHolder(brandCampaignView);

        return viewHolder;
    }
}
