/*
 * Gathers ReviewHistoryAlt pages into one object whose list grows with each addProfiles call. The
 * holder and its list are made on first use, countProfiles reports the total or zero, and
 * setProfileDao swaps in a whole object that later pages extend.
 */
package com.torrivik.manager.recycler;

import com.torrivik.model3.ReviewHistoryAlt;

import java.util.ArrayList;

public class UserSaveHolder {

    ReviewHistoryAlt profileDao;

    public void addProfiles(ReviewHistoryAlt dao) {

        if(profileDao == null) {
           profileDao = new ReviewHistoryAlt();
        }

        if(profileDao.getHistoryReview() == null) {
            profileDao.setHistoryReview(new ArrayList<>());
        }

        // Example: 12 held entries and a page of 3 leave 15, with the new ones after the old.
        profileDao.getHistoryReview().addAll(profileDao.getHistoryReview().size(), dao.getHistoryReview());
    }

    public int countProfiles() {

        if(profileDao == null) {
            return 0;
        }

        if(profileDao.getHistoryReview() == null) {
            return 0;
        }

        return profileDao.getHistoryReview().size();
    }

    public ReviewHistoryAlt getProfileDao() {

        return profileDao;
    }

    public void setProfileDao(ReviewHistoryAlt profileDao) {

        this.profileDao = profileDao;
    }

}
