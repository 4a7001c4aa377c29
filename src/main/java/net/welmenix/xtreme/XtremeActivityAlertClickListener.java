/*
 * Dialog click listener that keeps an alert's title and message and, on any button press, only
 * logs the close event through the owning activity's analytics.
 */
package net.welmenix.xtreme;

import android.content.DialogInterface;

class XtremeActivityAlertClickListener implements DialogInterface.OnClickListener {
    final XtremeActivity activity;
    final String title;
    final String message;

    XtremeActivityAlertClickListener(XtremeActivity owner, String title, String message) {
        activity = owner;
        this.title = title;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.ga_alertViewClose(title, message);
    }
}
