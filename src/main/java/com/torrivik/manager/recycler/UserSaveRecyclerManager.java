package com.torrivik.manager.recycler;

import com.torrivik.model3.PriceAlertList;
import com.torrivik.util.AppLog;

import java.util.ArrayList;

/**
 * Keeps two views of the saves: userSaveDao collects every page loaded, while currentUserSaveDao
 * holds only the most recent one.
 */
public class UserSaveRecyclerManager {

    PriceAlertList userSaveDao;
    PriceAlertList currentUserSaveDao;

    public void loadUserSaves(PriceAlertList dao) {
        // Set before merging, so hasProducts reflects this page even if the merge below fails.
        currentUserSaveDao = dao;

        if(userSaveDao == null) {
            userSaveDao = new PriceAlertList();
        }

        if(userSaveDao.getReviewHistory().getHistoryReview() == null) {
            AppLog.debug("ProfileSaveRecyclerManager", "dao.getUserSaveDaoList().getProductDaoList() == null");
            userSaveDao.getReviewHistory().setHistoryReview(new ArrayList<>());
        }

        try {
            AppLog.debug("ProfileSaveRecyclerManager", "dao.getProductDaoList: " + userSaveDao.getReviewHistory().getHistoryReview());
            // Any exception during the merge is swallowed, so a bad page leaves the accumulated
            // list as it was.
            userSaveDao.getReviewHistory().getHistoryReview().addAll(userSaveDao.getReviewHistory().getHistoryReview().size(), dao.getReviewHistory().getHistoryReview());
        } catch (Exception e) {

        }
    }

    public int countProductItems() {

        if(userSaveDao == null) {
            return 0;
        }

        if(userSaveDao.getReviewHistory() == null) {
            return 0;
        }

        if(userSaveDao.getReviewHistory().getHistoryReview() == null) {
            return 0;
        }

        return userSaveDao.getReviewHistory().getHistoryReview().size();
    }

    public PriceAlertList getUserSaveDao() {
        return userSaveDao;
    }

    /**
     * False for a missing or empty latest page; otherwise the result comes from its getTotalReview
     * flag.
     */
    public boolean hasProducts() {

        if(currentUserSaveDao == null) {
            return false;
        }

        if(currentUserSaveDao.getReviewHistory() == null) {
            return false;
        }

        if(currentUserSaveDao.getReviewHistory().getHistoryReview() == null) {
            return false;
        }

        if(currentUserSaveDao.getReviewHistory().getHistoryReview().size() == 0) {
            return false;
        }

        return currentUserSaveDao.getReviewHistory().getTotalReview();
    }

    public void setUserSaveDao(PriceAlertList userSaveDao) {

        // Replacing the list also makes it the latest page for hasProducts.
        this.userSaveDao = userSaveDao;
        this.currentUserSaveDao = userSaveDao;
    }

}
