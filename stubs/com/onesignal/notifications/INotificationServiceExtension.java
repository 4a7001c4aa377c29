// Stand-in for OneSignal's notification service extension (named in the manifest meta-data).
package com.onesignal.notifications;

public interface INotificationServiceExtension {
    void onNotificationReceived(INotificationReceivedEvent event);
}
