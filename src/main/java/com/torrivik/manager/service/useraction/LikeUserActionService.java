package com.torrivik.manager.service.useraction;

/**
 * Custom class for LikeUserActionService that extends from {@link UserActionService}
 * to execute the Like operation on a background thread
 */
public class LikeUserActionService extends UserActionService {
    /**
     * Custom class constructor that calls to super class UserActionService to set the name, action and broadcast actions
     */
    public LikeUserActionService() {
        // Uses the "like" action and the "ACTION_LIKE" broadcast, so only receivers registered for
        // likes are notified.
        super("LikeUserActionService", "like", "ACTION_LIKE");
    }
}
