// Stand-in for OneSignal's Continue: the "no continuation" handed to requestPermission.
package com.onesignal;

public final class Continue {

    private static final Continue NONE = new Continue();

    private Continue() {
    }

    public static Continue none() {
        return NONE;
    }
}
