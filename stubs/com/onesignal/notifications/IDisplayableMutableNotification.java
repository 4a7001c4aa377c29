// Stand-in for OneSignal's notification as its extension sees it.
package com.onesignal.notifications;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

public interface IDisplayableMutableNotification {
    JSONObject getAdditionalData();

    String getBody();

    /** Applied to the builder when the notification is displayed. */
    void setExtender(NotificationCompat.Extender extender);
}
