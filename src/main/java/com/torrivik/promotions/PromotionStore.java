/*
 * Holds one HomePageData whose promotion list grows as responses are merged in, and reports its
 * size. The holder and list are created on first merge, the count is zero while either is null,
 * and setPromotions replaces the holder outright.
 */
package com.torrivik.promotions;

import com.torrivik.api.model.HomePageData;
import com.torrivik.util.AppLog;

import java.util.ArrayList;

public class PromotionStore {
    HomePageData promotions;

    public void mergePromotions(HomePageData response) {

        if (promotions == null) {
            promotions = new HomePageData();
        }

        if(promotions.getPromotionList() == null) {
            promotions.setPromotionList(new ArrayList<>());
        }

        // Inserting at size() appends each response's promotions after those already held, e.g. 4
        // held plus 3 received gives 7.
        promotions.getPromotionList().addAll(promotions.getPromotionList().size(), response.getPromotionList());
    }

    public int getPromotionCount() {
        if (promotions == null)
            return 0;
        if (promotions.getPromotionList() == null)
            return 0;
        // Logs the size on each call, before returning it.
        AppLog.debug("PromotionManager", "Size: "+promotions.getPromotionList().size());
        return promotions.getPromotionList().size();
    }

    public HomePageData getPromotions() {
        return promotions;
    }

    public void setPromotions(HomePageData promotions) {
        this.promotions = promotions;
    }
}
