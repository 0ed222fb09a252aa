package com.torrivik.manager.service.useraction;

/**
 * Custom class  for ReviewUserActionService that extends to {@link UserActionService}
 * to execute the Review operation on a background thread
 */
public class ReviewUserActionService extends UserActionService {
    /**
     * Custom class constructor that calls to super class UserActionService to set the name, action and broadcast actions
     */
    public ReviewUserActionService() {
        // The server action for reviews is "own"; receivers listen on "ACTION_REVIEW".
        super("ReviewUserActionService", "own", "ACTION_REVIEW");
    }
}
