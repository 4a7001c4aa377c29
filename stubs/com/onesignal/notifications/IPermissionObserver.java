// Stand-in for OneSignal's notification permission observer.
package com.onesignal.notifications;

public interface IPermissionObserver {
    void onNotificationPermissionChange(boolean permission);
}
