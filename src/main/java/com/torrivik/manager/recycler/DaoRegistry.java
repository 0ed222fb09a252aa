/*
 * A single process-wide registry that parks paged list objects so they can be read back later.
 * Each field is only stored and returned by its getter and setter, with no copying, so the
 * registry and every caller that fetched a value share the same object. The instance is built on
 * the first getInstance call, which also runs AppBootstrap's init.
 */
package com.torrivik.manager.recycler;

import com.torrivik.manager.AppBootstrap;
import com.torrivik.model3.PriceAlertList;
import com.torrivik.model3.QaList;
import com.torrivik.model3.ReviewHistory;
import com.torrivik.model3.ReviewHistoryAlt;
import com.torrivik.model3.ReviewHistoryBatch;
import com.torrivik.model3.WishlistItem;

public class DaoRegistry {

    private static DaoRegistry instance;

    /**
     * The fields are package-private, so classes in this package can read or replace them without
     * the accessors. Each one stays null until its setter runs.
     */
    QaList shopDao;
    WishlistItem saveDaoHolder;
    ReviewHistoryAlt profileDao;
    PriceAlertList userSaveDao;
    ReviewHistoryBatch saveDaoList;
    ReviewHistory productDaoList;
    /**
     * These three fields repeat the types of saveDaoList, profileDao and productDaoList, which
     * gives a second, separate slot for each type. Storing into one set leaves the other set
     * unchanged.
     */
    ReviewHistoryBatch productHistory;
    ReviewHistoryAlt merchantHistory;
    ReviewHistory brandHistory;

    private DaoRegistry() {

        // Private constructor to prevent instantiation.
        AppBootstrap.getInstance().init();
    }

    public static DaoRegistry getInstance() {
        if (instance == null) {
            instance = new DaoRegistry();
        }
        return instance;
    }

    public ReviewHistoryAlt getProfileDao() {
        return profileDao;
    }

    public PriceAlertList getUserSaveDao() {

        return userSaveDao;
    }

    public ReviewHistoryBatch getSaveDaoList() {

        return saveDaoList;
    }

    public QaList getShopDao() {

        return shopDao;
    }

    public WishlistItem getSaveDaoHolder() {
        return saveDaoHolder;
    }

    public ReviewHistory getProductDaoList() {

        return productDaoList;
    }

    public void setProductDaoList(ReviewHistory productDaoList) {

        this.productDaoList = productDaoList;
    }

    public void setProfileDao(ReviewHistoryAlt profileDao) {

        this.profileDao = profileDao;
    }

    public void setUserSaveDao(PriceAlertList userSaveDao) {

        this.userSaveDao = userSaveDao;
    }

    public void setSaveDaoList(ReviewHistoryBatch saveDaoList) {

        this.saveDaoList = saveDaoList;
    }

    public void setShopDao(QaList shopDao) {

        this.shopDao = shopDao;
    }

    public void setSaveDaoHolder(WishlistItem saveDaoHolder) {

        this.saveDaoHolder = saveDaoHolder;
    }

    /**
     * The other user's profile keeps its review pages apart from the member's own, so one never
     * shows the other's cached page.
     */
    public ReviewHistoryBatch getProductHistory() {

        return productHistory;
    }

    public ReviewHistoryAlt getMerchantHistory() {

        return merchantHistory;
    }

    public ReviewHistory getBrandHistory() {

        return brandHistory;
    }

    public void setProductHistory(ReviewHistoryBatch productHistory) {

        this.productHistory = productHistory;
    }

    public void setMerchantHistory(ReviewHistoryAlt merchantHistory) {

        this.merchantHistory = merchantHistory;
    }

    public void setBrandHistory(ReviewHistory brandHistory) {

        this.brandHistory = brandHistory;
    }
}
