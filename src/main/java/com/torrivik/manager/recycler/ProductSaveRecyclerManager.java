/*
 * Builds up one ReviewHistoryBatch across successive pages. addSaveDaos creates the batch and its
 * list when they are missing, logs the list, then appends the new page's entries at the end.
 * countSaveDaos returns the accumulated size, or zero while nothing is held. setSaveDaoList
 * replaces the whole batch, and later pages append into that object.
 */
package com.torrivik.manager.recycler;

import com.torrivik.model3.ReviewHistoryBatch;
import com.torrivik.util.AppLog;

import java.util.ArrayList;

public class ProductSaveRecyclerManager {

    ReviewHistoryBatch saveDaoList;

    public void addSaveDaos(ReviewHistoryBatch dao) {

        if(saveDaoList == null) {
            saveDaoList = new ReviewHistoryBatch();
        }

        if(saveDaoList.getHistoryReview() == null) {
            AppLog.debug("ProfileSaveRecyclerManager", "dao.getUserSaveDaoList().getProductDaoList() == null");
            saveDaoList.setHistoryReview(new ArrayList<>());
        }

        AppLog.debug("ProfileSaveRecyclerManager", "dao.getProductDaoList: " + saveDaoList.getHistoryReview());

        // Inserting at the current size is the same as appending, so a held list of 20 and a page
        // of 10 end as 30 entries in arrival order.
        saveDaoList.getHistoryReview().addAll(saveDaoList.getHistoryReview().size(), dao.getHistoryReview());
    }

    public int countSaveDaos() {

        if(saveDaoList == null) {
            return 0;
        }

        if(saveDaoList.getHistoryReview() == null) {
            return 0;
        }

        return saveDaoList.getHistoryReview().size();
    }

    public ReviewHistoryBatch getSaveDaoList() {

        return saveDaoList;
    }

    public void setSaveDaoList(ReviewHistoryBatch saveDaoList) {

        this.saveDaoList = saveDaoList;
    }

}
