/*
 * Gives one shared entry point for asking the service layer to refresh the member's data. The
 * singleton is created on the first call to getInstance and reused afterwards.
 */
package com.torrivik.data;

import com.torrivik.api.ServiceStarter;

/**
 * Keeps the signed-in member's info current.
 */
public class UserInfoManager {
    private static UserInfoManager instance;

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    /**
     * Fetches the member again (points, level) into ObjectState; UpdateUserInfoService announces
     * it with UPDATE_USER_INFORMATION.
     */
    public void reloadUserInfo() {
        ServiceStarter.getInstance().updateUserInfo();
    }
}
