/*
 * Robolectric tests that drive the activity's parse_ and parselq_ bridge methods and Parse push
 * broadcasts, idle the main looper, then compare the arguments recorded for each native callback
 * name. Nearly all requests in the first test are issued before a single idle, so the assertions
 * rely on each callback name keeping its calls in the order they were made. A callback is laid out
 * as request id, then result or success flag, then exception; err checks the failure form of that
 * layout.
 */
package net.welmenix.xtreme;

import static net.welmenix.xtreme.Harness.idle;
import static net.welmenix.xtreme.NativeShadows.of;
import static net.welmenix.xtreme.NativeShadows.one;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;

import com.parse.*;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParseTest {
    /**
     * A failure leaves slot 1 anything but true and slot 2 a ParseException; the code is compared
     * exactly, e.g. 209 for the session token "r:x", 101 for the id "absent", 141 for the
     * undefined cloud function "none".
     */
    static void err(int c, Object[] cb) {
        assertNotEquals(true, cb[1]);
        assertEquals(c, ((ParseException) cb[2]).getCode());
    }

    /**
     * Throws ClassCastException if the callback slot holds no ParseObject.
     */
    static Object v(Object o) { return ((ParseObject) o).get("v"); }

    @Test
    public void parseDataReachesTheNativeSide() {
        var a = Harness.start().get();
        a.parse_LogInAsGuest(1);
        // This idle lets the guest login finish, so getCurrentUser below yields the user whose
        // token Become(2) reuses.
        idle();
        assertArrayEquals(new Object[]{1, true, null}, one("parseCallbackLogInAsGuest"));
        ParseUser me = ParseUser.getCurrentUser();
        a.parse_Become(2, me.getSessionToken());
        a.parse_Become(3, "r:x");
        a.parse_QueryCurrentUser(4);
        ParseObject o = new ParseObject("Score");
        o.put("v", 7);
        a.parse_SaveEventually(5, o);
        // A second saved Score, so the find at request 7 expects two objects: o and this one.
        new ParseObject("Score").saveInBackground();
        // The local change to 8 is never saved, yet the fetch is expected to report 7, the saved
        // value.
        o.put("v", 8);
        a.parse_FetchInBackground(6, o);
        a.parse_FindObjects(7, ParseQuery.getQuery("Score"));
        a.parse_GetObjectInBackgroundWithId(8, "Score", o.getObjectId());
        a.parse_GetObjectInBackgroundWithId(9, "Score", "absent");
        // Doubles parameter n, so request 10 with n = 21 expects 42 in slot 1.
        ParseCloud.define("twice", p -> 2 * (Integer) p.get("n"));
        a.parse_CallFunc(10, "twice", Map.of("n", 21));
        a.parse_CallFunc(11, "none", Map.of());
        idle();
        assertArrayEquals(new Object[]{2, true, null}, of("parseCallbackBecome").get(0));
        err(209, of("parseCallbackBecome").get(1));
        // Compared by objectId, not identity, since the queried user may be a different instance.
        assertEquals(me.getObjectId(), ((ParseUser) one("parseCallbackQueryCurrentUser")[1]).getObjectId());
        assertArrayEquals(new Object[]{5, true, null}, one("parseCallbackSaveEventually"));
        assertEquals(7, v(one("parseCallbackFetchInBackground")[1]));
        assertEquals(2, ((ParseObject[]) one("parseCallbackFindObjects")[1]).length);
        var got = of("parseCallbackGetObjectInBackgroundWithId");
        assertEquals(7, v(got.get(0)[1]));
        err(101, got.get(1));
        assertArrayEquals(new Object[]{10, 42, null}, of("parseCallbackCallFunc").get(0));
        err(141, of("parseCallbackCallFunc").get(1));
    }

    @Test
    public void remoteNotificationsKeepChannelsUniqueWithUser() {
        var a = Harness.start().get();
        a.parse_LogInAsGuest(1);
        a.parse_RegisterForRemoteNotifications(new String[]{"news", "bonus"});
        a.parse_RegisterForRemoteNotifications(new String[]{"bonus", "vip"});
        a.parse_GetObjectInBackgroundWithId(2, "_Installation", ParseInstallation.getCurrentInstallation().getObjectId());
        idle();
        ParseObject i = (ParseObject) one("parseCallbackGetObjectInBackgroundWithId")[1];
        assertEquals(Arrays.asList("news", "bonus", "vip"), i.get("channels"));
        assertSame(ParseUser.getCurrentUser(), i.get("user"));
    }

    @Test
    public void saveEventuallyFailureReportsAppException() {
        var a = Harness.start().get();
        List<Map<String, ?>> reports = new ArrayList<>();
        ParseCloud.define("appException", reports::add);
        ParseObject bag = new ParseObject("Bag");
        bag.put("item", new ParseObject("Item"));
        a.parse_SaveEventually(3, bag);
        idle();
        Map<String, ?> r = reports.get(0);
        assertEquals("Android", r.get("platform"));
        assertEquals("4.08", r.get("version"));
        assertEquals("Parse", r.get("kind"));
        String d = (String) r.get("description");
        // The message is passed first so a failing assertion prints the whole description.
        assertTrue(d, d.contains("unsaved") && d.contains("Bag,_ObjectId = null,item = ParseObject = {_ClassName = Item"));
        err(-1, one("parseCallbackSaveEventually"));
    }

    @Test
    public void liveQueryHandlersFireUntilUnsubscribed() {
        var a = Harness.start().get();
        a.parselq_Init("ws://127.0.0.1:1337/parse");
        ParseQuery<ParseObject> q = ParseQuery.getQuery("Room");
        ParseObject o = new ParseObject("Room"), p = new ParseObject("Room"), r = new ParseObject("Room");
        o.saveInBackground();
        r.saveInBackground();
        var s = a.parselq_Subscribe(q);
        a.parselq_AddCreateHandler(1, s);
        a.parselq_AddUpdateHandler(2, s);
        a.parselq_AddDeleteHandler(3, s);
        o.saveInBackground();
        p.saveInBackground();
        r.deleteInBackground();
        idle();
        assertArrayEquals(new Object[]{s, 1, p}, one("parselqCallbackAddCreateHandler"));
        assertArrayEquals(new Object[]{s, 2, o}, one("parselqCallbackAddUpdateHandler"));
        assertArrayEquals(new Object[]{s, 3, r}, one("parselqCallbackAddDeleteHandler"));
        a.parselq_Unsubscribe(q);
        // Cleared so the last check sees only calls made after unsubscribing.
        NativeShadows.calls.clear();
        new ParseObject("Room").saveInBackground();
        idle();
        assertTrue(NativeShadows.calls.isEmpty());
    }

    /**
     * Extra key carrying the push JSON, both in the broadcast and in the intent that later opens
     * the activity.
     */
    static final String K = "com.parse.Data";

    static Application app() { return RuntimeEnvironment.getApplication(); }

    /**
     * Limited to the app's own package; the idle lets receivers run before the caller asserts.
     */
    static void push(String action, String json) {
        app().sendBroadcast(new Intent(action).setPackage(app().getPackageName()).putExtra(K, json));
        idle();
    }

    @Test
    public void pushToRunningGameElseNewsChannelThenOpen() throws Exception {
        var c = Harness.start();
        var nm = shadowOf(app().getSystemService(NotificationManager.class));
        String rcv = "com.parse.push.intent.RECEIVE";
        push(rcv, "{\"alert\":\"Hi\"}");
        assertArrayEquals(new Object[]{Map.of("alert", "Hi"), true}, one("setPushNotification"));
        c.pause();
        push(rcv, "{\"x\":1}");
        assertTrue(nm.getAllNotifications().isEmpty());
        String t = "{\"title\":\"T\"}";
        push(rcv, t);
        assertEquals(1, of("setPushNotification").size());
        var all = nm.getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("net.welmenix.xtreme.notifications.news", all.get(0).getChannelId());
        // Cleared so the next started activity is the one launched by the tap alone.
        shadowOf(app()).clearNextStartedActivities();
        all.get(0).contentIntent.send();
        idle();
        var opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(XtremeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(t, opened.getStringExtra(K));
        String u = "{\"uri\":\"xtreme://open?b=1\"}";
        // An OPEN broadcast with a uri is expected to start ACTION_VIEW on that uri, still
        // carrying the JSON under K.
        push("com.parse.push.intent.OPEN", u);
        opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("xtreme://open?b=1", opened.getDataString());
        assertEquals(u, opened.getStringExtra(K));
    }
}
