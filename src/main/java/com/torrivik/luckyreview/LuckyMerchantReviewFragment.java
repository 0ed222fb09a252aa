/*
 * Reads the campaign merchant and the source from its arguments into the base review screen's
 * fields, and through the onReviewSubmitted hook opens the lucky review success popup once a
 * review is posted.
 */
package com.torrivik.luckyreview;

import android.os.Bundle;

import com.torrivik.brandreview.MerchantReviewFragment;
import com.torrivik.campaign.merchant.MerchantReviewAdapter;
import com.torrivik.promotion.Merchant;
import com.torrivik.util.Utils;

/**
 * Merchant review written for the lucky review campaign. The merchant comes from the campaign's
 * list (MerchantReviewAdapter) and a posted review ends with the campaign's success popup, whose
 * button leaves this screen and the campaign list.
 */
public class LuckyMerchantReviewFragment extends MerchantReviewFragment {

    public static final String ARG_MERCHANT_DAO = "merchant_dao";
    public static final String ARG_CONTAINER_ID = "container_id";

    public LuckyMerchantReviewFragment() {
    }

    /**
     * The bundle starts empty, so readArguments finds no merchant until a caller puts one under
     * ARG_MERCHANT_DAO.
     */
    public static LuckyMerchantReviewFragment newInstance() {
        LuckyMerchantReviewFragment fragment = new LuckyMerchantReviewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle args) {
        // A missing merchant leaves the id, name and logo fields as they were; the source is read
        // either way and is null when its key is absent.
        Merchant merchant = args.getParcelable(ARG_MERCHANT_DAO);
        if (merchant != null) {
            merchantId = merchant.getMerchantId();
            merchantName = merchant.getMerchantName();
            merchantLogo = merchant.getMerchantImage();
        }
        source = args.getString(MerchantReviewAdapter.sourceKey);
    }

    @Override
    protected void onReviewSubmitted() {
        Utils.getInstance().createLuckyReviewSuccessPopup(getActivity(), getFragmentManager());
    }
}
