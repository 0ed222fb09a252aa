/*
 * Accumulates QaList pages into one QaList, creating the holder and its list when first needed.
 * addShops appends each page's entries in arrival order, and countShops returns the total, or zero
 * while nothing is held.
 */
package com.torrivik.manager.recycler;

import com.torrivik.model3.QaList;

import java.util.ArrayList;

public class ShopDaoHolder {

    QaList shopDao;

    public void addShops(QaList dao) {

        if(shopDao == null) {
            shopDao = new QaList();
        }

        if(shopDao.getQaList() == null) {
            shopDao.setQaList(new ArrayList<>());
        }

        // dao and its list must be non-null here, and the new entries go after the existing ones.
        shopDao.getQaList().addAll(shopDao.getQaList().size(), dao.getQaList());
    }

    public int countShops() {

        if(shopDao == null) {
            return 0;
        }

        if(shopDao.getQaList() == null) {
            return 0;
        }

        return shopDao.getQaList().size();
    }

    public QaList getShopDao() {

        return shopDao;
    }

    public void setShopDao(QaList shopDao) {

        this.shopDao = shopDao;
    }

}
