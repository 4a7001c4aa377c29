/*
 * Forwards every broadcast it receives to XtremeActivity.networkStatusChanged, without reading the
 * intent's action or extras.
 */
package net.welmenix.xtreme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        XtremeActivity.networkStatusChanged();
    }
}
