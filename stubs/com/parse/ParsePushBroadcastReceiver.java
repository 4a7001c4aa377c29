// Stand-in for the Parse SDK's ParsePushBroadcastReceiver: shows and opens Parse pushes.
package com.parse;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RECEIVE posts the notification built by getNotification; OPEN (its content intent) starts
 * getActivity with the push extras. The push JSON is the string extra KEY_PUSH_DATA.
 */
public class ParsePushBroadcastReceiver extends BroadcastReceiver {

    public static final String KEY_PUSH_DATA = "com.parse.Data";
    public static final String ACTION_PUSH_RECEIVE = "com.parse.push.intent.RECEIVE";
    public static final String ACTION_PUSH_OPEN = "com.parse.push.intent.OPEN";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_RECEIVE.equals(intent.getAction())) {
            onPushReceive(context, intent);
        } else if (ACTION_PUSH_OPEN.equals(intent.getAction())) {
            onPushOpen(context, intent);
        }
    }

    protected void onPushReceive(Context context, Intent intent) {
        NotificationCompat.Builder builder = getNotification(context, intent);
        if (builder != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify((int) System.currentTimeMillis(), builder.build());
        }
    }

    protected void onPushOpen(Context context, Intent intent) {
        Intent activityIntent = new Intent(context, getActivity(context, intent));
        activityIntent.putExtras(intent.getExtras());
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }

    /** The push JSON, or null when the extra is absent or not JSON. */
    protected JSONObject getPushData(Intent intent) {
        String json = intent.getStringExtra(KEY_PUSH_DATA);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Title = push "title" or the app label, text = push "alert", the app's icon, auto-cancel, and
     * a content intent broadcasting OPEN to this receiver class with the same extras. No channel:
     * the subclass sets it. Null without push data.
     */
    protected NotificationCompat.Builder getNotification(Context context, Intent intent) {
        JSONObject pushData = getPushData(intent);
        if (pushData == null) return null;
        Intent openIntent = new Intent(ACTION_PUSH_OPEN).setClass(context, getClass()).putExtras(intent.getExtras());
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), openIntent,
                PendingIntent.FLAG_IMMUTABLE);
        String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return new NotificationCompat.Builder(context)
                .setContentTitle(pushData.optString("title", label))
                .setContentText(pushData.optString("alert", null))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
    }

    /** The launcher activity's class, from the package manager's launch intent (null when none). */
    protected Class<? extends Activity> getActivity(Context context, Intent intent) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launchIntent == null ? null : launchIntent.getComponent();
        try {
            return component == null ? null : Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
