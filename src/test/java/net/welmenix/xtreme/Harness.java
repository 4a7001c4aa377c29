package net.welmenix.xtreme;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IActivityHandler;
import com.parse.Parse;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does, with a clean Parse store and native record.
 */
public class Harness {
    /** Calls that reached Adjust's activity handler, as [method name, args...]. */
    public static final List<Object[]> adjustCalls = new ArrayList<>();

    static ActivityController<XtremeActivity> start() {
        NativeShadows.calls.clear();
        Parse.destroy();
        RuntimeEnvironment.getApplication().onCreate();
        return Robolectric.buildActivity(XtremeActivity.class).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the application's onCreate again, with Adjust's activity handler recording its calls. */
    static void restartAppRecordingAdjust() {
        adjustCalls.clear();
        Adjust.getDefaultInstance().teardown();
        AdjustFactory.setActivityHandler((IActivityHandler) Proxy.newProxyInstance(IActivityHandler.class.getClassLoader(),
                new Class<?>[]{IActivityHandler.class}, (proxy, method, args) -> {
                    adjustCalls.add(new Object[]{method.getName(), args == null ? null : args[0]});
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        // Granted at install on a device, as normal permissions are.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        RuntimeEnvironment.getApplication().onCreate();
    }
}
