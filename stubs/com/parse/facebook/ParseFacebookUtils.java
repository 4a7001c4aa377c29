// Stand-in for Parse's Facebook utils: no network.
package com.parse.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.boltsinternal.Task;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.BiConsumer;

import D0.k_2;
import k0.F_2;
import k0.a_2;

/**
 * Login and link start action "&lt;package&gt;.facebook.LOGIN" for result under LOGIN_REQUEST (7100), with String[]
 * "facebook.permissions" (requested) and boolean "facebook.publish". A RESULT_OK carrying Strings "facebook.access_token",
 * "facebook.user_id" and String[] "facebook.permissions" (granted) sets the current k0.a_2, then logs in or links
 * the Parse user with authData "facebook" {id, access_token}; anything else fails with OTHER_CAUSE and the message
 * of "facebook.error" (k_2.EXTRA_ERROR), or "Log in cancelled". Callbacks run on the main thread.
 */
public final class ParseFacebookUtils {
    public static final int LOGIN_REQUEST = 7100;
    public static final String AUTH_TYPE = "facebook";
    public static final String EXTRA_PERMISSIONS = "facebook.permissions";
    public static final String EXTRA_PUBLISH = "facebook.publish";
    public static final String EXTRA_ACCESS_TOKEN = "facebook.access_token";
    public static final String EXTRA_USER_ID = "facebook.user_id";

    /** The waiting login: called with the authData, or with the failure. */
    private static BiConsumer<Map<String, String>, ParseException> pending;

    /**
     * The context is ignored and only the flag read by k0.F_2.G is set, whereas the library passes
     * the context on to the Facebook SDK.
     */
    public static void initialize(Context context) {
        F_2.initialize();
    }

    public static boolean isLinked(ParseUser user) {
        return user.isLinked(AUTH_TYPE);
    }

    public static Task<Void> unlinkInBackground(ParseUser user) {
        return user.unlinkFromInBackground(AUTH_TYPE);
    }

    public static void logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions, LogInCallback callback) {
        logIn(activity, permissions, false, callback);
    }

    public static void logInWithPublishPermissionsInBackground(Activity activity, Collection<String> permissions, LogInCallback callback) {
        logIn(activity, permissions, true, callback);
    }

    public static void linkWithReadPermissionsInBackground(ParseUser user, Activity activity, Collection<String> permissions, SaveCallback callback) {
        start(activity, permissions, false, (authData, e) -> {
            if (e != null) {
                post(() -> callback.done(e));
            } else {
                user.linkWithInBackground(AUTH_TYPE, authData).continueWith(task -> post(() -> callback.done(error(task))));
            }
        });
    }

    private static void logIn(Activity activity, Collection<String> permissions, boolean publish, LogInCallback callback) {
        start(activity, permissions, publish, (authData, e) -> {
            if (e != null) {
                post(() -> callback.done(null, e));
            } else {
                ParseUser.logInWithInBackground(AUTH_TYPE, authData)
                        .continueWith(task -> post(() -> callback.done(task.getResult(), error(task))));
            }
        });
    }

    private static void start(Activity activity, Collection<String> permissions, boolean publish,
                              BiConsumer<Map<String, String>, ParseException> then) {
        pending = then;
        // An intent action under the app's own package stands in for the Facebook SDK login
        // screen, and the result reaches the pending callback only if the app passes it to
        // onActivityResult.
        activity.startActivityForResult(new Intent(activity.getPackageName() + ".facebook.LOGIN")
                .putExtra(EXTRA_PERMISSIONS, permissions.toArray(new String[0]))
                .putExtra(EXTRA_PUBLISH, publish), LOGIN_REQUEST);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Map<String, String>, ParseException> then = pending;
        if (requestCode != LOGIN_REQUEST || then == null) {
            return false;
        }
        pending = null;
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode != Activity.RESULT_OK || token == null) {
            String message = data == null ? null : data.getStringExtra(k_2.EXTRA_ERROR);
            then.accept(null, new ParseException(ParseException.OTHER_CAUSE, message != null ? message : "Log in cancelled"));
            return true;
        }
        String id = data.getStringExtra(EXTRA_USER_ID);
        String[] granted = data.getStringArrayExtra(EXTRA_PERMISSIONS);
        a_2.setCurrent(new a_2(token, id, new HashSet<>(Arrays.asList(granted != null ? granted : new String[0]))));
        Map<String, String> authData = new HashMap<>();
        authData.put("id", id);
        authData.put("access_token", token);
        then.accept(authData, null);
        return true;
    }

    private static ParseException error(Task<?> task) {
        Exception e = task.getError();
        if (e == null || e instanceof ParseException) {
            return (ParseException) e;
        }
        return new ParseException(ParseException.OTHER_CAUSE, e.getMessage(), e);
    }

    private static boolean post(Runnable r) {
        return new Handler(Looper.getMainLooper()).post(r);
    }
}
