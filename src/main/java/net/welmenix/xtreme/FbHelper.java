/*
 * Bridges Facebook and Parse-Facebook features to native code through one shared instance. The
 * XtremeActivity given to setActivity hosts the dialogs, the event logger and the Parse logins, so
 * it must be set before any of those calls. The invite and share dialogs register their callbacks
 * with one callback manager under request codes 7003 and 7002. Their results arrive only through
 * onActivityResult, which hands every result to ParseFacebookUtils and only those two codes to the
 * manager. Outcomes go back through the static native methods, carrying the caller's callbackId
 * where one is given, or to callback methods on the activity for the Parse functions.
 */
package net.welmenix.xtreme;

import D0.k_2;

import N0.D_2;

import R0.c_2;
import R0.g_2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.boltsinternal.Task;
import com.parse.facebook.ParseFacebookUtils;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Currency;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import k0.F_2;
import k0.n_2;
import k0.p_2;
import k0.s_2;

import l0.o_2;

public class FbHelper {
    /**
     * onActivityResult passes only these two request codes to fbCallbackManager, so a new dialog
     * needs its own code added to that check as well.
     */
    private final int FB_SHARE_REQUEST = 7002;
    private final int FB_INVITE_REQUEST = 7003;

    /**
     * Created on the first getInstance call and reused afterwards; the activity and the cached
     * logger live on this one object.
     */
    private static FbHelper instance;
    private XtremeActivity activity;
    /**
     * Stays null until checkFBLogger creates it, and is kept once it is non-null.
     */
    private o_2 logger = null;
    private n_2 fbCallbackManager;

    private FbHelper() {
        // One manager serves both dialogs, so the registrations made by Facebook_invite and
        // Facebook_shareDialog and the results forwarded in onActivityResult all meet on the same
        // object.
        fbCallbackManager = n_2.a_2.a();
    }

    /**
     * These static wrappers pass straight through to ParseFacebookUtils and need neither an
     * instance nor an activity.
     */
    public static void ParseFacebookUtils_initialize(Context context) {
        ParseFacebookUtils.initialize(context);
    }

    public static boolean ParseFacebookUtils_isLinked(ParseUser user) {
        return ParseFacebookUtils.isLinked(user);
    }

    public static Task<Void> ParseFacebookUtils_unlinkInBackground(ParseUser user) {
        return ParseFacebookUtils.unlinkInBackground(user);
    }

    public static FbHelper getInstance() {
        if (instance == null) {
            instance = new FbHelper();
        }
        return instance;
    }

    //region Facebook Methods
    public String Facebook_getAccessToken() {
        // Returns an empty string, not null, when k0.a_2.d() returns null; otherwise it returns
        // m() of that object, calling d() a second time to read it.
        if (k0.a_2.d() != null) {
            return k0.a_2.d().m();
        }
        return "";
    }

    public String[] Facebook_getPermissionList() {
        Set<String> permissions;
        // When k0.a_2.d() returns null, the set is empty and the result is an empty array rather
        // than null.
        if (k0.a_2.d() != null) {
            permissions = k0.a_2.d().k();
        } else {
            permissions = new HashSet<>();
        }

        // The array is sized from the set and filled in iterator order, so a set of 3 names gives
        // a 3-element array in whatever order the set yields them.
        String[] strings = new String[permissions.size()];
        Iterator<String> iterator = permissions.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            strings[i] = iterator.next();
            i++;
        }
        return strings;
    }

    public String Facebook_getSDKVersion() {
        return F_2.B();
    }

    public String Facebook_getUserID() {
        // Same pattern as Facebook_getAccessToken: n() of the object, or an empty string.
        if (k0.a_2.d() != null) {
            return k0.a_2.d().n();
        }
        return "";
    }

    public void Facebook_invite(final int callbackId) {
        // Uses a fixed title and message, with the recipient filter value APP_NON_USERS.
        c_2 content = new c_2.b_2()
                .l("Xtreme Slots")
                .m("Check out this app!")
                .k(c_2.e_2.APP_NON_USERS)
                .a();

        k_2 dialog = new A0.a_2(activity);
        // The callback is registered under FB_INVITE_REQUEST before the dialog is shown, so the
        // later activity result can reach it; every outcome is sent to native code with the same
        // callbackId.
        dialog.i(fbCallbackManager, new p_2<A0.a_2.f_2>() {
            @Override
            public void onSuccess(A0.a_2.f_2 result) {
                // The list from result.a() is copied into a String array sized to the list, so two
                // entries give a two-element array.
                FbHelper.facebookInviteSuccess(callbackId, result.a().toArray(new String[result.a().size()]));
            }

            @Override
            public void onCancel() {
                FbHelper.facebookInviteCancel(callbackId);
            }

            @Override
            public void onError(s_2 error) {
                FbHelper.facebookInviteFailed(callbackId, error.getMessage());
            }
        }, FB_INVITE_REQUEST);
        dialog.l(content);
    }

    public boolean Facebook_isLoggedIn() {
        // Only checks whether k0.a_2.d() returns non-null; nothing else is tested.
        return k0.a_2.d() != null;
    }

    public void Facebook_logout() {
        D_2.i().s();
    }

    public void Facebook_requestPublishPermissions(final Collection<String> permissions) {
        ParseFacebookUtils.logInWithPublishPermissionsInBackground(activity, permissions, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException err) {
                // granted is true only when a user came back and no error was set; the message is
                // an empty string on success.
                FbHelper.facebookCallbackRequestPermissions(user != null && err == null, err == null ? "" : err.getMessage());
            }
        });
    }

    public void Facebook_requestReadPermissions(final Collection<String> permissions) {
        ParseFacebookUtils.logInWithReadPermissionsInBackground(activity, permissions, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException err) {
                // Reports the result exactly as the publish variant does.
                FbHelper.facebookCallbackRequestPermissions(user != null && err == null, err == null ? "" : err.getMessage());
            }
        });
    }

    public void Facebook_shareDialog(String url) {
        // The URL string is parsed into a Uri and set as the content link; the cast back to
        // g_2.a_2 restores the builder type before n() is called.
        g_2 content = ((g_2.a_2) new g_2.a_2()
                .h(Uri.parse(url)))
                .n();

        k_2 dialog = new S0.a_2(activity);
        // Registered under FB_SHARE_REQUEST; unlike the invite dialog, no callbackId travels with
        // the result.
        dialog.i(fbCallbackManager, new p_2<P0.a_2>() {
            @Override
            public void onSuccess(P0.a_2 result) {
                FbHelper.facebookShareSuccess();
            }

            @Override
            public void onCancel() {
                FbHelper.facebookShareCancel();
            }

            @Override
            public void onError(s_2 error) {
                FbHelper.facebookShareFailed(error.getMessage());
            }
        }, FB_SHARE_REQUEST);
        dialog.l(content);
    }
    //endregion

    //region Facebook Events
    private boolean checkFBLogger() {

        // The logger is created only once F_2.G() returns true, and until then every event call is
        // dropped silently; the first call after that creates the logger and caches it.
        if (logger == null && F_2.G()) {
            this.logger = o_2.e(activity);
        }
        return logger != null;
    }

    public void fbAppEvents_LogEvent(String event_name) {
        if (checkFBLogger()) {
            // The event name is logged as given, with no parameters.
            logger.b(event_name);
        }
    }

    public void fbAppEvents_LogPurchase(float amount, String product_id, String purchase_name) {
        if (checkFBLogger()) {
            // The item count is always "1", purchase_name is sent as the content type and
            // product_id as the content id.
            Bundle params = new Bundle();
            params.putString("fb_num_items", String.valueOf(1));
            params.putString("fb_content_type", purchase_name);
            params.putString("fb_content_id", product_id);
            // The amount is always logged in US dollars, and the float is widened to double before
            // BigDecimal.valueOf.
            logger.d(BigDecimal.valueOf(amount), Currency.getInstance("USD"), params);
        }
    }
    //endregion

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to ParseFacebookUtils first, which needs it to complete login
        // and link calls.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FB_SHARE_REQUEST || requestCode == FB_INVITE_REQUEST) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    //region Parse functions
    public void parse_LinkUser(final int callbackId, ParseUser parseUser, final Collection<String> permissions) {
        ParseFacebookUtils.linkWithReadPermissionsInBackground(parseUser, activity, permissions, new SaveCallback() {
            @Override
            public void done(ParseException err) {
                // Success means err is null; the error object itself is passed on and may be null.
                activity.parseCallbackLinkUser(callbackId, err == null, err);
            }
        });
    }

    public void parse_LogInWithFacebook(final int callbackId, Collection<String> permissions) {
        ParseFacebookUtils.logInWithReadPermissionsInBackground(activity, permissions, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException err) {
                // Success also requires a non-null user; the callbackId lets the activity match
                // this reply to its request.
                activity.parseCallbackLoginWithFacebook(callbackId, user != null && err == null, err);
            }
        });
    }
    //endregion

    //region Getters and Setters
    public void setActivity(XtremeActivity activity) {
        // Only a different activity replaces the stored one; the cached logger stays bound to the
        // activity it was created with.
        if (this.activity != activity) {
            this.activity = activity;
        }
    }
    //endregion

    //region Native Callbacks
    public static native void facebookCallbackRequestPermissions(boolean granted, String err);
    /**
     * These are implemented in native code and can be called only after the native library that
     * registers them is loaded.
     */
    public static native void facebookInviteCancel(int callbackId);
    public static native void facebookInviteFailed(int callbackId, String err);
    public static native void facebookInviteSuccess(int callbackId, String[] recipientsRequestIds);
    public static native void facebookShareCancel();
    public static native void facebookShareFailed(String err);
    public static native void facebookShareSuccess();
    //endregion
}
