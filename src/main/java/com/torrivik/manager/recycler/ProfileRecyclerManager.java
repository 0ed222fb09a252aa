/*
 * Keeps two views of WishlistItem pages: saveDaoHolder gathers the products of every loaded page,
 * while currentSaveDaoHolder points only at the page from the latest call. countSaveItems reads
 * the gathered total, and hasSaveItems reads only the latest page. Example: pages of 20 and then 0
 * products give a count of 20 and a hasSaveItems result of false.
 */
package com.torrivik.manager.recycler;

import com.torrivik.model3.WishlistItem;
import com.torrivik.util.AppLog;

import java.util.ArrayList;

public class ProfileRecyclerManager {

    WishlistItem saveDaoHolder;
    /**
     * Set on every load and every setSaveDaoHolder call, even when that page adds nothing, so
     * hasSaveItems answers for the most recent call.
     */
    WishlistItem currentSaveDaoHolder;

    public void loadSaveDaoHolder(WishlistItem dao) {
        currentSaveDaoHolder = dao;

        if(saveDaoHolder == null) {
            saveDaoHolder = new WishlistItem();
        }

        // If the holder has no product list, it gets an empty one here before anything is
        // appended.
        if(saveDaoHolder.getProduct().getProducts() == null) {
            AppLog.debug("ProfileSaveRecyclerManager", "dao.getUserSaveDaoList().getProductDaoList() == null");
            saveDaoHolder.getProduct().setProducts(new ArrayList<>());
        }

        AppLog.debug("ProfileSaveRecyclerManager", "dao.getProductDaoList: " + saveDaoHolder.getProduct().getProducts());

        if(saveDaoHolder.getProduct() != null && saveDaoHolder.getProduct().getProducts() != null) {
            // A page with no product or no product list is still recorded as current, but it adds
            // nothing to the total.
            if(dao.getProduct() != null && dao.getProduct().getProducts() != null) {
                saveDaoHolder.getProduct().getProducts().addAll(saveDaoHolder.getProduct().getProducts().size(), dao.getProduct().getProducts());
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

        if(saveDaoHolder.getProduct().getProducts() == null) {
            return 0;
        }

        return saveDaoHolder.getProduct().getProducts().size();
    }

    public WishlistItem getSaveDaoHolder() {
        return saveDaoHolder;
    }

    /**
     * False for a missing or empty latest load; otherwise the answer is that product's
     * getLoadMore flag.
     */
    public boolean hasSaveItems() {

        if(currentSaveDaoHolder == null) {
            return false;
        }

        if(currentSaveDaoHolder.getProduct() == null) {
            return false;
        }

        if(currentSaveDaoHolder.getProduct().getProducts() == null) {
            return false;
        }

        if(currentSaveDaoHolder.getProduct().getProducts().size() == 0) {
            return false;
        }

        return currentSaveDaoHolder.getProduct().getLoadMore();
    }

    public void setSaveDaoHolder(WishlistItem saveDaoHolder) {
        this.saveDaoHolder = saveDaoHolder;
        // Both fields point at the given object, so later loads append into it, and hasSaveItems
        // answers from it until the next load.
        this.currentSaveDaoHolder = saveDaoHolder;
    }

}
