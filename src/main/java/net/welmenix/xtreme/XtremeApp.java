/*
 * Starts the app's SDKs when the process starts. onCreate reads identifiers from the manifest
 * meta-data, then initializes Parse with retries, then OneSignal with a click listener that hands
 * notification data to XtremeActivity, then Adjust with lifecycle callbacks that forward activity
 * resume and pause. If Parse still fails after its retries, the exception leaves onCreate and the
 * later SDKs are not set up. Below API level N it also registers a receiver for connectivity
 * changes, and it does this even when the package info lookup failed.
 */
package net.welmenix.xtreme;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.onesignal.OneSignal;
import com.parse.Parse;

public class XtremeApp extends MultiDexApplication {

    /**
     * Counter shared across the recursive retries; starting at 3 allows three attempts in total:
     * the first two failures drop it to 2 and then 1 and retry, and the third drops it to 0 and
     * rethrows.
     */
    private int             parseInitTries = 3;
    private NetworkChangeReceiver networkChangeReceiver;

    private void initReachability_legacy() {

        networkChangeReceiver = new NetworkChangeReceiver();

        // Register Broadcast receiver
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    private void initializeParse(String appId, String endPoint) {

        try {

            Parse.initialize(new Parse.Configuration.Builder(this)
                    .applicationId(appId)
                    .server(endPoint)
                    .build());

        } catch (RuntimeException ex) {

            // Give up once the retries are used up
            if (--parseInitTries <= 0) {

                ex.printStackTrace();
                throw ex;
            }

            // Tears down the partly initialized state so the next initialize call starts fresh.
            Parse.destroy();

            // Initialize Parse again
            initializeParse(appId, endPoint);
        }
    }

    @Override
    public void onCreate() {


        super.onCreate();

        try {

            // Meta-data must be requested with GET_META_DATA, or the bundle is not filled in.
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(),
                                                                         PackageManager.GET_META_DATA);
            Bundle metaData = app.metaData;

            String parseAppId = metaData.getString("net.welmenix.xtreme.parse.appId");
            String parseEndPoint = metaData.getString("net.welmenix.xtreme.parse.server");

            initializeParse(parseAppId, parseEndPoint);

            // One signal initialization
            String oneSignalApp = metaData.getString("net.welmenix.xtreme.onesignal.appId");
            OneSignal.initWithContext(this, oneSignalApp);
            // Opening a notification stores its data for XtremeActivity.readParameters.
            OneSignal.getNotifications().addClickListener(event ->
                    XtremeActivity.oneSignalPushData = XtremeActivity.jsonDataToMap(event.getNotification().getAdditionalData()));

            // Adjust initialization

            String adjustAppToken = metaData.getString("net.welmenix.xtreme.adjust.appToken");

            // The Adjust environment is always production.
            AdjustConfig config = new AdjustConfig(this, adjustAppToken, AdjustConfig.ENVIRONMENT_PRODUCTION);

            Adjust.initSdk(config);
            // Sends activity resume and pause to Adjust so it can track sessions.
            registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        } catch (PackageManager.NameNotFoundException e) {

            // Logged only; none of the SDKs are initialized in this case.
            e.printStackTrace();
        }

        // The connectivity receiver is registered only on API levels below 24 (N).
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {

            initReachability_legacy();
        }
    }

    /**
     * Forwards only resume and pause; the other lifecycle events do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityResumed(Activity activity) { Adjust.onResume(); }
        @Override public void onActivityPaused (Activity activity) { Adjust.onPause(); }
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted (Activity activity) {}
        @Override public void onActivityStopped (Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}
