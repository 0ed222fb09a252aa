/*
 * Accumulates the products of PriceAlertList pages into userSaveDao, while currentUserSaveDao
 * remembers only the page from the latest call. countProductItems reports the accumulated count.
 * hasProducts looks only at the latest page and returns its getLoadMore flag when that page holds
 * products. setUserSaveDao points both fields at one object, which later loads then extend.
 */
package com.torrivik.manager.recycler;

import com.torrivik.model3.PriceAlertList;
import com.torrivik.util.AppLog;

import java.util.ArrayList;

public class UserSaveRecyclerManager {

    PriceAlertList userSaveDao;
    PriceAlertList currentUserSaveDao;

    public void loadUserSaves(PriceAlertList dao) {
        // Recorded before any checks, so the latest page is tracked even when appending it fails.
        currentUserSaveDao = dao;

        if(userSaveDao == null) {
            userSaveDao = new PriceAlertList();
        }

        if(userSaveDao.getAlerts().getProducts() == null) {
            AppLog.debug("ProfileSaveRecyclerManager", "dao.getUserSaveDaoList().getProductDaoList() == null");
            userSaveDao.getAlerts().setProducts(new ArrayList<>());
        }

        // Any exception from logging or appending is caught and dropped. A page whose alerts or
        // product list is null adds nothing, yet it stays current, so hasProducts returns false
        // for it.
        try {
            AppLog.debug("ProfileSaveRecyclerManager", "dao.getProductDaoList: " + userSaveDao.getAlerts().getProducts());
            userSaveDao.getAlerts().getProducts().addAll(userSaveDao.getAlerts().getProducts().size(), dao.getAlerts().getProducts());
        } catch (Exception e) {

        }
    }

    public int countProductItems() {

        if(userSaveDao == null) {
            return 0;
        }

        if(userSaveDao.getAlerts() == null) {
            return 0;
        }

        if(userSaveDao.getAlerts().getProducts() == null) {
            return 0;
        }

        return userSaveDao.getAlerts().getProducts().size();
    }

    public PriceAlertList getUserSaveDao() {
        return userSaveDao;
    }

    /**
     * False for a missing or empty latest page; otherwise the result comes from its getLoadMore
     * flag.
     */
    public boolean hasProducts() {

        if(currentUserSaveDao == null) {
            return false;
        }

        if(currentUserSaveDao.getAlerts() == null) {
            return false;
        }

        if(currentUserSaveDao.getAlerts().getProducts() == null) {
            return false;
        }

        if(currentUserSaveDao.getAlerts().getProducts().size() == 0) {
            return false;
        }

        return currentUserSaveDao.getAlerts().getLoadMore();
    }

    public void setUserSaveDao(PriceAlertList userSaveDao) {

        this.userSaveDao = userSaveDao;
        this.currentUserSaveDao = userSaveDao;
    }

}
