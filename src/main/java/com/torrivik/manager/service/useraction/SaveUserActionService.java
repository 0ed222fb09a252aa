package com.torrivik.manager.service.useraction;

/**
 * Custom class for SaveUserActionService that extends from {@link UserActionService}
 * to execute the Save operation on a background thread
 */
public class SaveUserActionService extends UserActionService {
    /**
     * Custom class constructor that calls to super class UserActionService to set the name, action and broadcast actions
     */
    public SaveUserActionService() {
        // The save operation is sent to the server as "want" and broadcasts "action_update_point".
        super("SaveUserActionService", "want", "action_update_point");
    }
}
