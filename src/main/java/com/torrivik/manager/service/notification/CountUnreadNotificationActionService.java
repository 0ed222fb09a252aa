package com.torrivik.manager.service.notification;

/**
 * Custom class for CountUnreadNotificationActionService that extends {@link NotificationActionService} to run on a background thread to get unread notification count
 *
 */
public class CountUnreadNotificationActionService extends NotificationActionService {
    /**
     * Passes "getCountUnread" as the action, which must match the string that
     * NotificationActionService.onHandleIntent compares against, or no request is made.
     */
    public CountUnreadNotificationActionService() {
        // Receivers of the unread count register for "notification_unread".
        super("CountUnreadNotificationActionService", "getCountUnread", "notification_unread");
    }
}
