// Stand-in for Firebase Analytics: each event is logged through android.util.Log, nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final Context app;
    private final Bundle defaults = new Bundle();

    private FirebaseAnalytics(Context app) {
        this.app = app;
    }

    /** One instance per application. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) instance = new FirebaseAnalytics(app);
        return instance;
    }

    /** Logs "logEvent name {key=value, ...}": the default parameters and the event's, sorted by key. */
    public void logEvent(String name, Bundle params) {
        Map<String, Object> all = new TreeMap<>();
        for (Bundle bundle : new Bundle[] {defaults, params}) {
            for (String key : bundle.keySet()) all.put(key, bundle.get(key));
        }
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + all);
    }

    /** Added to every later event. */
    public void setDefaultEventParameters(Bundle params) {
        defaults.putAll(params);
    }
}
