// Stand-in for the Parse SDK's ParseAnalytics: logs through android.util.Log only.
package com.parse;

import android.content.Intent;
import android.util.Log;

public class ParseAnalytics {

    public static void trackAppOpenedInBackground(Intent intent) {
        Log.i("ParseAnalytics", "app opened: " + intent);
    }
}
