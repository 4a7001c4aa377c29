/*
 * Robolectric tests of the Facebook helper and its Parse link: login with permissions, logout,
 * invites, share dialogs, Parse login and linking, and app-event logging. Each operation starts an
 * activity for result. answer feeds back a chosen result code and data and idles the main looper,
 * after which the tests check the recorded native callbacks and the helper's state.
 */
package net.welmenix.xtreme;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.parse.facebook.ParseFacebookUtils.*;
import static net.welmenix.xtreme.NativeShadows.of;
import static net.welmenix.xtreme.NativeShadows.one;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.parse.ParseUser;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    XtremeActivity a;
    FbHelper fb;
    List<String> perms = List.of("email");

    /**
     * Logging out first gives every test the logged-out state false[], however the singleton was
     * used before.
     */
    void start() {
        a = Harness.start().get();
        fb = FbHelper.getInstance();
        fb.Facebook_logout();
    }

    Intent answer(int code, Intent data) {
        // Takes the next activity started for result and answers it, so each answer needs exactly
        // one pending request.
        var r = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(r.intent, code, data);
        Harness.idle();
        return r.intent;
    }

    static Intent login(String id) {
        return new Intent().putExtra(EXTRA_ACCESS_TOKEN, "t" + id).putExtra(EXTRA_USER_ID, id);
    }

    static Intent err(String m) {
        return new Intent().putExtra("facebook.error", m);
    }

    String state() {
        // When logged out, the token and user id print as empty, giving false[]; after login as
        // u1, it reads truetu1u1[email].
        return fb.Facebook_isLoggedIn() + fb.Facebook_getAccessToken() + fb.Facebook_getUserID() + List.of(fb.Facebook_getPermissionList());
    }

    @Test
    public void permissionsLogInThenLogOut() {
        start();
        assertEquals("false[]", state());
        assertEquals("0.0.0-stand-in", fb.Facebook_getSDKVersion());

        fb.Facebook_requestReadPermissions(perms);
        answer(RESULT_OK, login("u1").putExtra(EXTRA_PERMISSIONS, new String[]{"email"}));
        assertArrayEquals(new Object[]{true, ""}, one("facebookCallbackRequestPermissions"));
        assertEquals("truetu1u1[email]", state());

        // Cleared so that one() sees only the callback of the cancelled publish request.
        NativeShadows.calls.clear();
        fb.Facebook_requestPublishPermissions(List.of("publish_actions"));
        answer(RESULT_CANCELED, null);
        // A cancel without an error extra reports Log in cancelled.
        assertArrayEquals(new Object[]{false, "Log in cancelled"}, one("facebookCallbackRequestPermissions"));

        fb.Facebook_logout();
        assertEquals("false[]", state());
    }

    @Test
    public void inviteAndShareResults() {
        start();
        fb.Facebook_invite(1);
        Intent i = answer(RESULT_OK, new Intent().putExtra("facebook.recipients", new String[]{"r1", "r2"}));
        assertEquals("Xtreme Slots|Check out this app!", i.getStringExtra("facebook.title") + "|" + i.getStringExtra("facebook.message"));
        Object[] s = one("facebookInviteSuccess");
        // Invite callbacks carry the invite id passed in; success also carries the recipient ids
        // from the result.
        assertEquals("1[r1, r2]", s[0] + List.of((String[]) s[1]).toString());
        fb.Facebook_invite(2);
        answer(RESULT_CANCELED, null);
        assertArrayEquals(new Object[]{2}, one("facebookInviteCancel"));
        fb.Facebook_invite(3);
        // A cancel carrying facebook.error reports failure with that message instead of a plain
        // cancel.
        answer(RESULT_CANCELED, err("no net"));
        assertArrayEquals(new Object[]{3, "no net"}, one("facebookInviteFailed"));

        fb.Facebook_shareDialog("https://x.test/a");
        // The shared link is placed on the launched intent.
        assertEquals("https://x.test/a", answer(RESULT_OK, null).getStringExtra("facebook.link"));
        one("facebookShareSuccess");
        fb.Facebook_shareDialog("b");
        answer(RESULT_CANCELED, null);
        one("facebookShareCancel");
        fb.Facebook_shareDialog("c");
        answer(RESULT_CANCELED, err("bad"));
        assertArrayEquals(new Object[]{"bad"}, one("facebookShareFailed"));
    }

    @Test
    public void parseLogsInAndLinksWithFacebook() {
        start();
        a.parse_LogInWithFacebook(1, perms);
        answer(RESULT_OK, login("u2"));
        // The callback echoes request id 1, with success and no exception.
        assertArrayEquals(new Object[]{1, true, null}, one("parseCallbackLoginWithFacebook"));
        var u = ParseUser.getCurrentUser();
        assertTrue(FbHelper.ParseFacebookUtils_isLinked(u));
        FbHelper.ParseFacebookUtils_unlinkInBackground(u);
        assertFalse(FbHelper.ParseFacebookUtils_isLinked(u));

        a.parse_LinkUser(2, u, perms);
        answer(RESULT_CANCELED, err("denied"));
        a.parse_LinkUser(3, u, perms);
        answer(RESULT_OK, login("u2"));
        var l = of("parseCallbackLinkUser");
        // The failed link's exception carries the facebook.error text.
        assertEquals("2falsedenied", "" + l.get(0)[0] + l.get(0)[1] + ((Exception) l.get(0)[2]).getMessage());
        assertArrayEquals(new Object[]{3, true, null}, l.get(1));
        assertTrue(FbHelper.ParseFacebookUtils_isLinked(u));
    }

    /**
     * Sets a static field through reflection, bypassing its access modifier, to undo state that
     * earlier tests left behind.
     */
    static void reset(Class<?> c, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, v);
    }

    @Test
    public void appEventsAreDroppedUntilInitialized() throws Exception {
        // With the initialized flag cleared and no FbHelper instance, start() builds a helper that
        // drops app events at first.
        reset(k0.F_2.class, "initialized", false);
        reset(FbHelper.class, "instance", null);
        start();
        fb.fbAppEvents_LogEvent("e");
        fb.fbAppEvents_LogPurchase(1, "p", "n");
        assertTrue(ShadowLog.getLogsForTag("FacebookAppEvents").isEmpty());

        FbHelper.ParseFacebookUtils_initialize(a);
        fb.fbAppEvents_LogEvent("spin");
        fb.fbAppEvents_LogPurchase(0.5f, "coins", "Coins");
        var l = ShadowLog.getLogsForTag("FacebookAppEvents");
        assertEquals("spin", l.get(0).msg);
        // The purchase is logged with amount 0.5 in USD and the product id as fb_content_id.
        assertTrue(l.get(1).msg, l.get(1).msg.startsWith("purchase 0.5 USD") && l.get(1).msg.contains("fb_content_id=coins"));
    }
}
