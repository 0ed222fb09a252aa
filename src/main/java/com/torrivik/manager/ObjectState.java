/*
 * Shares one Member object across the process through a lazily created single instance whose
 * creation runs AppBootstrap's init. getItemDao returns null until setItemDao stores a value.
 */
package com.torrivik.manager;

import com.torrivik.model3.Member;

public class ObjectState {
    private static ObjectState instance;
    private Member itemDao;

    private ObjectState() {
        // Private constructor to prevent instantiation.

        AppBootstrap.getInstance().init();
    }

    public static ObjectState getInstance() {
        if (instance == null) {
            instance = new ObjectState();
        }
        return instance;
    }

    public Member getItemDao() {
        return itemDao;
    }

    public void setItemDao(Member itemDao) {
        this.itemDao = itemDao;
    }
}
