/*
 * Changes how Parse pushes are shown and opened. getNotification drops pushes with neither alert
 * nor title. When XtremeActivity is running it forwards their data there and shows nothing;
 * otherwise it builds the default Parse notification on a fixed channel. onPushOpen records an
 * app-open event, then opens the push's "uri" with ACTION_VIEW if there is one, or else the
 * receiver's default activity, copying the original extras in both cases.
 */
package net.welmenix.xtreme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class XtremeParsePushBroadcastReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected NotificationCompat.Builder getNotification(final Context context, final Intent intent) {

        JSONObject jsonData = this.getPushData(intent);

        // Returning null means no system notification is posted.
        if (jsonData == null || (!jsonData.has("alert") && !jsonData.has("title"))) {

            return null;
        }

        if (XtremeActivity.isRunning()) {

            HashMap<String, Object> pushData = XtremeActivity.jsonDataToMap(jsonData);

            XtremeActivity.setPushNotification(pushData, true);

        } else {

            NotificationCompat.Builder builder = super.getNotification(context, intent);

            String channelId = "net.welmenix.xtreme.notifications.news";

            builder.setChannelId(channelId);

            jsonData.optString("alert", "Notification received.");

            return builder;
        }

        // Reached only after forwarding to the running activity, so nothing is shown.
        return null;
    }

    @Override
    protected void onPushOpen (Context context, Intent intent) {

        ParseAnalytics.trackAppOpenedInBackground(intent);

        String uriString = null;

        try {

            JSONObject pushData = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA));
            // Falls back to null when the key is absent, which selects the default activity below.
            uriString = pushData.optString("uri", null);

        } catch (JSONException e) {

            // Malformed push JSON is logged and handled like a push without a uri.
            e.printStackTrace();
        }

        Class<?> cls = getActivity(context, intent);
        Intent activityIntent;

        if (uriString != null) {

            activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));

        } else {

            activityIntent = new Intent(context, cls);
        }

        activityIntent.putExtras(intent.getExtras());
        // A receiver's context is not an activity, so the new activity needs its own task;
        // CLEAR_TOP closes any activities above an existing instance of the target.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(activityIntent);

    }
}
