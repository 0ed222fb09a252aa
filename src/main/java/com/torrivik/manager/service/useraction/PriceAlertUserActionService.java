package com.torrivik.manager.service.useraction;

/**
 * Custom class PriceAlertUserActionService to execute put price alert operation on a background thread
 */
public class PriceAlertUserActionService extends UserActionService {

    /**
     * Custom class constructor that calls to super class UserActionService to set the name, action and broadcast actions
     */
    public PriceAlertUserActionService() {
        // Shares the "action_update_point" broadcast with the save and vote services, so those
        // receivers also react to alerts.
        super("PriceAlertUserActionService", "alert", "action_update_point");
    }
}
