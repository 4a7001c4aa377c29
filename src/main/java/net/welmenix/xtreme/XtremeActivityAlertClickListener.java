package net.welmenix.xtreme;

import android.content.DialogInterface;

/**
 * Only logs the alert-close analytics event; it does not report a button index to native code.
 */
class XtremeActivityAlertClickListener implements DialogInterface.OnClickListener {
    final XtremeActivity activity;
    final String title;
    final String message;

    XtremeActivityAlertClickListener(XtremeActivity owner, String paramString1, String paramString2) {
        activity = owner;
        title = paramString1;
        message = paramString2;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.activity.ga_alertViewClose(title, message);
    }
}
