/*
 * Robolectric tests of the activity's bridges to Adjust, Firebase Analytics and Crashlytics, QR
 * generation, app rating and OneSignal. Each test builds its activity through c(), which clears
 * recorded native calls after setup so launch-time callbacks don't count. The Firebase stubs only
 * write to android.util.Log, so analytics checks read ShadowLog by tag.
 */
package net.welmenix.xtreme;

import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static net.welmenix.xtreme.NativeShadows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import com.adjust.sdk.AdjustEvent;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.onesignal.OneSignal;
import java.util.Map;
import java.util.stream.Stream;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    static final String CB = "oneSignalCallbackRegisterForPushNotifications", PN = "setPushNotification";

    /**
     * setup() runs create, start and resume; clearing afterwards drops calls made during launch.
     */
    static ActivityController<XtremeActivity> c() {
        ActivityController<XtremeActivity> c = Robolectric.buildActivity(XtremeActivity.class).setup();
        calls.clear();
        return c;
    }

    static Object logs(String tag) {
        // Strips the stub's "logEvent " prefix, leaving e.g. "level_up {level=5}"; Crashlytics
        // lines such as "setUserId u1" have no prefix and pass unchanged.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg.replace("logEvent ", "")).collect(toList());
    }

    @Test
    public void adjust() {
        Harness.restartAppRecordingAdjust();
        XtremeActivity a = c().get();
        // Drops Adjust calls recorded during startup, so only the two bridge calls below remain.
        Harness.adjustCalls.clear();
        a.adjust_LogEvent("ev1");
        a.adjust_LogPurchase("ev2", "gold", 4.99);
        // Each trackEvent becomes token, revenue, currency, product id: ev1 gives three nulls; the
        // purchase gives 4.99, then "USD", which the caller never passed, then "gold".
        assertEquals(asList("ev1", null, null, null, "ev2", 4.99, "USD", "gold"), Harness.adjustCalls.stream()
                .filter(x -> x[0].equals("trackEvent")).map(x -> (AdjustEvent) x[1])
                .flatMap(e -> Stream.of(e.getEventToken(), e.getRevenue(), e.getCurrency(), e.getProductId())).collect(toList()));
    }

    @Test
    public void analytics() {
        XtremeActivity a = c().get();
        ShadowLog.clear();
        a.ga_alertViewClose("T", "M");
        a.ga_alertViewIgnore("T", "M");
        a.ga_alertViewOpen("T", "M");
        a.ga_appClose();
        a.ga_appOpen();
        a.ga_dialogClose("d");
        a.ga_dialogOpen("d");
        a.ga_levelUp(5);
        a.ga_login("fb");
        a.ga_screenView("lobby");
        a.ga_stateUpdated();
        a.ga_setUserId("u1");
        a.ga_tutorialComplete();
        // Parameters appear sorted by key, so message precedes title; setUserId logs no event of
        // its own but its id is expected on the following tutorial_complete.
        assertEquals(asList("alert_view_close {message=M, title=T}", "alert_view_ignore {message=M, title=T}",
                "alert_view_open {message=M, title=T}", "app_close {}", "app_open {}", "dialog_close {dialog=d}",
                "dialog_open {dialog=d}", "level_up {level=5}", "login {method=fb}", "screen_view {screen_name=lobby}",
                "state_updated {}", "tutorial_complete {userId=u1}"),
                logs("FirebaseAnalytics"));
        assertEquals(asList("setUserId u1"), logs("FirebaseCrashlytics"));
    }

    @Test
    public void qrCode() throws Exception {
        // Width and height differ so swapped dimensions would fail decoding.
        int w = 150, h = 100;
        boolean[] b = c().get().qr_generateQR("xtreme://bonus?7", w, h);
        int[] px = new int[w * h];
        // The flat array is read row by row as RGBLuminanceSource expects; true means a dark
        // module.
        for (int i = 0; i < px.length; i++) px[i] = b[i] ? 0xFF000000 : 0xFFFFFFFF;
        assertEquals("xtreme://bonus?7", new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());
    }

    @Test
    public void rateApp() {
        c().get().rate_rateApp();
        Harness.idle();
        Harness.idle();
        assertEquals(1, of("rateAppRated").size());
    }

    @Test
    public void oneSignal() throws Exception {
        XtremeActivity a = c().get();
        a.oneSignal_init("app");
        a.oneSignal_registerForPushNotifications();
        Harness.idle();
        shadowOf(a.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        assertTrue(of(CB).isEmpty());
        a.oneSignal_registerForPushNotifications();
        Harness.idle();
        String id = OneSignal.getUser().getPushSubscription().getId();
        assertNotNull(id);
        assertEquals(id, one(CB)[0]);
        // c() clears recorded calls, so the check below sees only this new activity's init.
        c().get().oneSignal_init("app");
        assertEquals(id, one(CB)[0]);
        a.oneSignal_seExternalUserId("p9");
        a.oneSignal_setEmail("p@x.io");
        assertEquals("p9", OneSignal.getUser().getExternalId());
        assertEquals(asList("p@x.io"), OneSignal.getUser().getEmails());
    }

    @Test
    public void oneSignalNotifications() throws Exception {
        ActivityController<XtremeActivity> c = c();
        JSONObject d = new JSONObject().put("bonus", 5);
        NotificationManager nm = c.get().getSystemService(NotificationManager.class);
        OneSignal.receiveNotification(d, "hi");
        assertArrayEquals(new Object[]{Map.of("bonus", 5), true}, one(PN));
        assertEquals(0, shadowOf(nm).size());
        c.pause();
        calls.clear();
        OneSignal.receiveNotification(d, "hi");
        assertTrue(of(PN).isEmpty());
        assertEquals("net.welmenix.xtreme.notifications.news", shadowOf(nm).getAllNotifications().get(0).getChannelId());
        c.stop();
        OneSignal.openNotification(new JSONObject().put("gift", "x"));
        c.restart();
        assertArrayEquals(new Object[]{Map.of("gift", "x"), true}, one(PN));
        c.pause().stop();
        calls.clear();
        c.restart();
        assertTrue(of(PN).isEmpty());
    }
}
