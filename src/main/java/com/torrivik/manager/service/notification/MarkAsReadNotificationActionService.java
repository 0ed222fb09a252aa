package com.torrivik.manager.service.notification;

/**
 * Custom class for MarkAsReadNotificationActionService that extends {@link NotificationActionService} to run on a background thread to send a call to mark as read a user notification
 */
public class MarkAsReadNotificationActionService extends NotificationActionService {

    /**
     * Custom class constructor that calls to super class NotificationActionService to set the action name, action and broadcast actions
     */
    public MarkAsReadNotificationActionService() {
        // "markAsRead" must equal the string tested in onHandleIntent, otherwise the service
        // handles intents without calling the server.
        super("MarkAsReadNotificationActionService", "markAsRead", "MARK_AS_READ");
    }
}
