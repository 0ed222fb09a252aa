package com.torrivik.manager.recycler;

import com.torrivik.model3.WishlistItem;
import com.torrivik.util.AppLog;

import java.util.ArrayList;

/**
 * Mirrors UserSaveRecyclerManager for wishlist items: saveDaoHolder accumulates every load, and
 * currentSaveDaoHolder is the last one passed in.
 */
public class ProfileRecyclerManager {

    WishlistItem saveDaoHolder;
    WishlistItem currentSaveDaoHolder;

    public void loadSaveDaoHolder(WishlistItem dao) {
        currentSaveDaoHolder = dao;

        if(saveDaoHolder == null) {
            saveDaoHolder = new WishlistItem();
        }

        // This check calls getProduct() before the null test further down.
        if(saveDaoHolder.getProduct().getHistoryReview() == null) {
            AppLog.debug("ProfileSaveRecyclerManager", "dao.getUserSaveDaoList().getProductDaoList() == null");
            saveDaoHolder.getProduct().setHistoryReview(new ArrayList<>());
        }

        AppLog.debug("ProfileSaveRecyclerManager", "dao.getProductDaoList: " + saveDaoHolder.getProduct().getHistoryReview());

        if(saveDaoHolder.getProduct() != null && saveDaoHolder.getProduct().getHistoryReview() != null) {
            // A load whose product or history is null still becomes the current holder, but adds
            // nothing to the accumulated list.
            if(dao.getProduct() != null && dao.getProduct().getHistoryReview() != null) {
                saveDaoHolder.getProduct().getHistoryReview().addAll(saveDaoHolder.getProduct().getHistoryReview().size(), dao.getProduct().getHistoryReview());
            }
        }
    }

    public int countSaveItems() {

        if(saveDaoHolder == null) {
            return 0;
        }

        if(saveDaoHolder.getProduct() == null) {
            return 0;
        }

        if(saveDaoHolder.getProduct().getHistoryReview() == null) {
            return 0;
        }

        return saveDaoHolder.getProduct().getHistoryReview().size();
    }

    public WishlistItem getSaveDaoHolder() {
        return saveDaoHolder;
    }

    /**
     * False for a missing or empty latest load; otherwise the answer is that product's
     * getTotalReview flag.
     */
    public boolean hasSaveItems() {

        if(currentSaveDaoHolder == null) {
            return false;
        }

        if(currentSaveDaoHolder.getProduct() == null) {
            return false;
        }

        if(currentSaveDaoHolder.getProduct().getHistoryReview() == null) {
            return false;
        }

        if(currentSaveDaoHolder.getProduct().getHistoryReview().size() == 0) {
            return false;
        }

        return currentSaveDaoHolder.getProduct().getTotalReview();
    }

    public void setSaveDaoHolder(WishlistItem saveDaoHolder) {
        this.saveDaoHolder = saveDaoHolder;
        this.currentSaveDaoHolder = saveDaoHolder;
    }

}
