/*
 * Robolectric tests of app startup. They check that the application's onCreate configures Parse,
 * OneSignal and Adjust, and that Parse setup gives up after repeated failures on a bad server URL.
 * They also check that the launcher activity passes deep-link and push data to the native side and
 * forwards its lifecycle. Harness restarts the app for each check, and the asserts read the native
 * calls that NativeShadows records.
 */
package net.welmenix.xtreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.adjust.sdk.AdjustConfig;
import com.parse.Parse;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsParseOneSignalAndAdjustFromTheManifest() {
        Harness.restartAppRecordingAdjust();

        assertEquals("xtreme", Parse.getConfiguration().applicationId);
        assertEquals("http://127.0.0.1:1337/parse/", Parse.getConfiguration().server);
        // OneSignal's setup is checked only through its output under the OneSignal log tag.
        assertTrue(ShadowLog.getLogsForTag("OneSignal").stream().anyMatch(l -> l.msg.contains("00000000-0000-0000-0000-000000000000")));
        // Each Adjust record is [method name, first argument], so the first call's argument is the
        // AdjustConfig the app built.
        var config = (AdjustConfig) Harness.adjustCalls.get(0)[1];
        assertEquals("xtremetoken1", config.getAppToken());
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, config.getEnvironment());

        var controller = Robolectric.buildActivity(XtremeActivity.class).setup();
        // Resuming and then pausing the activity must each be forwarded to Adjust, showing up as
        // the latest recorded call.
        assertEquals("onResume", Harness.adjustCalls.get(Harness.adjustCalls.size() - 1)[0]);
        controller.pause();
        assertEquals("onPause", Harness.adjustCalls.get(Harness.adjustCalls.size() - 1)[0]);
        // Only below API 24.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver instanceof NetworkChangeReceiver));
    }

    @Test
    public void parseInitTriesABadConfigurationThreeTimesThenRethrows() throws Exception {
        var info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        info.metaData.putString("net.welmenix.xtreme.parse.server", "ftp://127.0.0.1/parse");
        // Clearing the log first makes the count below cover only the onCreate that follows.
        ShadowLog.clear();

        assertThrows(IllegalArgumentException.class, () -> RuntimeEnvironment.getApplication().onCreate());
        // Three Parse log entries show three attempts before the IllegalArgumentException escapes
        // onCreate.
        assertEquals(3, ShadowLog.getLogsForTag("Parse").size());
    }

    @Test
    public void launcherActivityStartsAndDeliversADeepLink() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .setData(Uri.parse("xtreme://open?bonus=gold%20coins&level=3&promo"));
        // Cleared so that nativeOnCreate can be checked as the very first native call.
        NativeShadows.calls.clear();
        var controller = Robolectric.buildActivity(XtremeActivity.class, launch).setup();
        XtremeActivity activity = controller.get();

        assertSame(activity, NativeShadows.one("nativeOnCreate")[0]);
        assertEquals("nativeOnCreate", NativeShadows.calls.get(0)[0]);
        HashMap<?, ?> urlData = (HashMap<?, ?>) NativeShadows.one("setUrlData")[0];
        // The query values arrive percent-decoded, so gold%20coins becomes gold coins.
        assertEquals("gold coins", urlData.get("bonus"));
        assertEquals("3", urlData.get("level"));
        assertEquals(3, activity.getSystemService(NotificationManager.class).getNotificationChannels().size());
        assertEquals(View.INVISIBLE, activity.getGLSurfaceView().getCocos2dxEditText().getVisibility());
        assertTrue(XtremeActivity.isRunning());

        controller.pause();
        assertFalse(XtremeActivity.isRunning());
        activity.onTrimMemory(0);
        // The new intent carries push JSON and a query with an undecodable escape, and the run
        // must get through it as well as several restarts and the final destroy.
        controller.stop().newIntent(new Intent().putExtra("com.parse.Data", "{\"a\":1}").setData(Uri.parse("x://o?a=%zz")))
                .restart().stop().restart().stop().destroy();
        // one() also proves the push data was delivered exactly once, as the map {a=1}.
        assertEquals("{a=1}", "" + NativeShadows.one("setPushNotification")[0]);
        assertEquals(1, NativeShadows.of("nativeOnTrimMemory").size());
        // Several stop and restart cycles must still give exactly one trim and one destroy on the
        // native side.
        assertEquals(1, NativeShadows.of("nativeOnDestroy").size());
    }
}
