// Stand-in for the OneSignal SDK's entry point: in memory, no push service. receiveNotification and
// openNotification play what the push service and the user do on a device (tests call them).
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.onesignal.notifications.IDisplayableMutableNotification;
import com.onesignal.notifications.INotificationClickEvent;
import com.onesignal.notifications.INotificationClickListener;
import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;
import com.onesignal.notifications.IPermissionObserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class OneSignal {

    private static final String TAG = "OneSignal";

    private static Context context;
    private static Notifications notifications;
    private static User user;
    private static int lastNotificationId;

    /** Starts a fresh state for this app: no observers, listeners or subscription yet. */
    public static void initWithContext(Context ctx, String appId) {
        context = ctx;
        notifications = new Notifications();
        user = new User();
        Log.i(TAG, "initWithContext " + appId);
    }

    public static void login(String externalId) {
        user.externalId = externalId;
        Log.i(TAG, "login " + externalId);
    }

    public static Notifications getNotifications() {
        return notifications;
    }

    public static User getUser() {
        return user;
    }

    /**
     * What the push service does: delivers a notification. The extension named by the manifest
     * meta-data "com.onesignal.NotificationServiceExtension" sees it first; unless it calls
     * preventDefault, the notification is posted (body as text, app icon, the extender applied).
     */
    public static void receiveNotification(JSONObject additionalData, String body) throws Exception {
        String name = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("com.onesignal.NotificationServiceExtension");
        Event event = new Event(additionalData, body);
        ((INotificationServiceExtension) Class.forName(name).getDeclaredConstructor().newInstance())
                .onNotificationReceived(event);
        if (event.prevented) return;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentText(body)
                .setSmallIcon(context.getApplicationInfo().icon);
        if (event.extender != null) builder.extend(event.extender);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(++lastNotificationId, builder.build());
    }

    /** What the device does when the user opens a notification: the click listeners get its data. */
    public static void openNotification(JSONObject additionalData) {
        Event event = new Event(additionalData, null);
        for (INotificationClickListener listener : notifications.clickListeners) listener.onClick(event);
    }

    public static final class Notifications {
        private final List<IPermissionObserver> permissionObservers = new ArrayList<>();
        private final List<INotificationClickListener> clickListeners = new ArrayList<>();

        /** Once POST_NOTIFICATIONS is granted, opts the push subscription in and tells the observers. */
        public void requestPermission(boolean fallbackToSettings, Continue continuation) {
            PushSubscription subscription = user.pushSubscription;
            if (subscription.optedIn || ContextCompat.checkSelfPermission(context,
                    "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) return;
            subscription.id = UUID.randomUUID().toString();
            subscription.optedIn = true;
            for (IPermissionObserver observer : permissionObservers) observer.onNotificationPermissionChange(true);
        }

        public void addPermissionObserver(IPermissionObserver observer) {
            permissionObservers.add(observer);
        }

        public void addClickListener(INotificationClickListener listener) {
            clickListeners.add(listener);
        }
    }

    public static final class User {
        private final PushSubscription pushSubscription = new PushSubscription();
        private final List<String> emails = new ArrayList<>();
        private String externalId;

        public PushSubscription getPushSubscription() {
            return pushSubscription;
        }

        public void addEmail(String email) {
            emails.add(email);
            Log.i(TAG, "addEmail " + email);
        }

        /** For tests: the id given to login. */
        public String getExternalId() {
            return externalId;
        }

        /** For tests: the e-mails added. */
        public List<String> getEmails() {
            return emails;
        }
    }

    public static final class PushSubscription {
        private String id;
        private boolean optedIn;

        /** The generated subscription id, null until opted in. */
        public String getId() {
            return id;
        }

        public boolean getOptedIn() {
            return optedIn;
        }
    }

    /** A delivered or opened notification, and its event. */
    private static final class Event implements INotificationReceivedEvent, INotificationClickEvent,
            IDisplayableMutableNotification {
        private final JSONObject additionalData;
        private final String body;
        private NotificationCompat.Extender extender;
        private boolean prevented;

        Event(JSONObject additionalData, String body) {
            this.additionalData = additionalData;
            this.body = body;
        }

        @Override public IDisplayableMutableNotification getNotification() { return this; }
        @Override public void preventDefault() { prevented = true; }
        @Override public JSONObject getAdditionalData() { return additionalData; }
        @Override public String getBody() { return body; }
        @Override public void setExtender(NotificationCompat.Extender extender) { this.extender = extender; }
    }
}
