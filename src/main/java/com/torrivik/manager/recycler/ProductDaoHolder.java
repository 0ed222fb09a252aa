/*
 * Accumulates pages of ReviewHistory entries into one growing ReviewHistory, creating the holder
 * and its list on first use. countProducts reports the running total and treats a missing holder
 * or list as zero, so it can be called before any page arrives.
 */
package com.torrivik.manager.recycler;

import com.torrivik.model3.ReviewHistory;

import java.util.ArrayList;

public class ProductDaoHolder {

    ReviewHistory productDao;

    public void addProducts(ReviewHistory dao) {

        if(productDao == null) {
            productDao = new ReviewHistory();
        }

        if(productDao.getHistoryReview() == null) {
            productDao.setHistoryReview(new ArrayList<>());
        }

        // Appends dao's entries after the current ones, and dao and its list must be non-null.
        // Example: 10 held entries plus a page of 5 gives countProducts 15.
        productDao.getHistoryReview().addAll(productDao.getHistoryReview().size(), dao.getHistoryReview());
    }

    public int countProducts() {

        if(productDao == null) {
            return 0;
        }

        if(productDao.getHistoryReview() == null) {
            return 0;
        }

        return productDao.getHistoryReview().size();
    }

    public ReviewHistory getProductDao() {

        return productDao;
    }

    public void setProductDao(ReviewHistory productDao) {

        this.productDao = productDao;
    }

}
