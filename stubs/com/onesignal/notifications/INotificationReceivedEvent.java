// Stand-in for OneSignal's received-notification event.
package com.onesignal.notifications;

public interface INotificationReceivedEvent {
    IDisplayableMutableNotification getNotification();

    /** Keeps the notification from being displayed. */
    void preventDefault();
}
