/*
 * Posts a notification when a broadcast arrives, using the intent's "message", "sound" and
 * "channel" extras. postNotification builds a tap intent for the app's launch activity and a sound
 * URI from a raw resource name. On Android O and later it also builds a builder bound to the
 * channel id at the given index of XtremeActivity.notificationChannelIds. Each post gets its own
 * id from the current time, so notifications stack rather than replace each other. A
 * SecurityException while posting leads to one retry without vibration.
 */
package net.welmenix.xtreme;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import java.util.Locale;

public class LocalNotificationReceiver extends BroadcastReceiver {

    private static int backgroundsCount = -1;
    private static int currentBackIndex = 0;

    public void postNotification(Context context, String text, String soundFile, String imageName, int channelIndex) {
        int storeIcon = R.drawable.icon;

        String packageName = context.getPackageName();
        Intent notifyIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        Class<?> activityClass;
        try {
            // The launch activity's class name is loaded by reflection; if the class cannot be
            // found, XtremeActivity is used instead.
            activityClass = Class.forName(notifyIntent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            activityClass = XtremeActivity.class;
        }
        Intent intent = new Intent(context, activityClass);
        Uri sound = null;

        if (soundFile != null)
            sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundFile);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every post reuse one PendingIntent for
        // this activity intent; FLAG_IMMUTABLE states the mutability that recent Android versions
        // require.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String appName = context.getString(R.string.app_name);

        // The ticker text is the app name, a colon and the message, so the name "Game" and the
        // text "Bonus" give "Game: Bonus".
        String notificationText = String.format(Locale.getDefault(),
                "%s: %s",
                appName,
                text);

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder;
        String channelId = null;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // channelIndex must be a valid index into notificationChannelIds; the id is kept for
            // the retry below.
            channelId = XtremeActivity.notificationChannelIds[channelIndex];
            mBuilder = new NotificationCompat.Builder(context, channelId);
        } else {
            // Before Android O, the builder is created without a channel.
            mBuilder = notificationBuilder_legacy(context);
        }

        // [2] 매개변수를 이용하여 빌더 설정
        mBuilder
            .setContentTitle(appName)
            .setContentText(text)
            .setTicker(notificationText)
            .setSmallIcon(storeIcon)
            .setSound(sound)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        Notification notification;

        // [3] 알림(Notification)을 생성
        notification = mBuilder.build();

        // The cast keeps the low 32 bits of the millisecond time, so the id can be negative, and
        // posts made in different milliseconds usually get different ids.
        int messageId = (int)System.currentTimeMillis();

        try {
            // [4] 알림 표시(NotificationManager를 이용)
            manager.notify(messageId, notification);
        } catch (SecurityException e) {
            // On a SecurityException, vibration is turned off and the post is retried once; a
            // second failure propagates. The channel is a copy, so it is registered again.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = manager.getNotificationChannel(channelId);
                channel.enableVibration(false);
                manager.createNotificationChannel(channel);
                notification.defaults &= ~Notification.DEFAULT_VIBRATE;
            } else {
                removeVibration_legacy(notification);
            }
            manager.notify(messageId, notification);
        }
    }

    private void removeVibration_legacy(Notification notification) {
        // Unlike the O path, which clears only the vibrate bit, this replaces the defaults with
        // lights and sound, so the default sound is added.
        notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
    }

    private NotificationCompat.Builder notificationBuilder_legacy(Context context) {
        return new NotificationCompat.Builder(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The "message" and "sound" extras may be null, the channel defaults to index 0, and no
        // image name is passed.
        postNotification(context, intent.getStringExtra("message"), intent.getStringExtra("sound"), null, intent.getIntExtra("channel", 0));
    }
}
