/*
 * Handles each OneSignal notification before it is shown. While XtremeActivity is running, it
 * passes the notification's additional data to that activity and suppresses the system
 * notification. Otherwise it lets the notification show on a fixed channel.
 */
package net.welmenix.xtreme;

import com.onesignal.notifications.IDisplayableMutableNotification;
import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;

import java.util.HashMap;

public class XtremeOneSignalHelper implements INotificationServiceExtension {

     public XtremeOneSignalHelper () {

     }

    @Override
    public void onNotificationReceived(INotificationReceivedEvent event) {

        IDisplayableMutableNotification notification = event.getNotification();

        HashMap<String, Object> data = XtremeActivity.jsonDataToMap(notification.getAdditionalData());



        if (XtremeActivity.isRunning()) {

            XtremeActivity.setPushNotification(data, true);
            // Stops OneSignal from showing the notification, since the running activity handles
            // it.
            event.preventDefault();

        } else {

            notification.getBody();

             // Here we apply the same news setting to all notifications coming to the app
             notification.setExtender(notificationBuilder -> notificationBuilder.setChannelId("net.welmenix.xtreme.notifications.news"));
        }
    }
}
