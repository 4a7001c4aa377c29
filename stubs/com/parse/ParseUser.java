// Stand-in for the Parse SDK's ParseUser: in-memory, no network.
package com.parse;

import com.parse.boltsinternal.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A user of class "_User". Linked accounts are kept under "authData" (auth type to its auth data);
 * login gives a session token that becomeInBackground finds again.
 */
public class ParseUser extends ParseObject {

    static final Map<String, String> sessions = new HashMap<>(); // session token -> user id
    static ParseUser currentUser;

    private String sessionToken;

    ParseUser() {
        super("_User");
    }

    public static ParseUser getCurrentUser() {
        return currentUser;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /** Makes the user with that session token current; 209 when no user has it. */
    public static void becomeInBackground(final String sessionToken, final LogInCallback callback) {
        final ParseUser user = (ParseUser) fromStore("_User", sessions.get(sessionToken));
        if (user != null) {
            user.sessionToken = sessionToken;
            currentUser = user;
        }
        Parse.runOnMain(() -> callback.done(user, user != null ? null
                : new ParseException(ParseException.INVALID_SESSION_TOKEN, "Invalid session token")));
    }

    /** Finds the user linked under authType with authData "id" (or creates one), saves it with a new session and makes it current. */
    public static Task<ParseUser> logInWithInBackground(String authType, Map<String, String> authData) {
        ParseUser user = null;
        for (String objectId : classStore("_User").keySet()) {
            ParseUser stored = (ParseUser) fromStore("_User", objectId);
            Object linked = stored.authData().get(authType);
            if (linked instanceof Map && authData.get("id") != null && authData.get("id").equals(((Map<?, ?>) linked).get("id"))) {
                user = stored;
            }
        }
        if (user == null) user = new ParseUser();
        user.sessionToken = "r:" + UUID.randomUUID().toString().replace("-", "");
        user.linkWithInBackground(authType, authData);
        sessions.put(user.sessionToken, user.getObjectId());
        currentUser = user;
        return Task.forResult(user);
    }

    /** Puts authData under authType in "authData" and saves the user. */
    public Task<Void> linkWithInBackground(String authType, Map<String, String> authData) {
        Map<String, Object> all = new HashMap<>(authData());
        all.put(authType, new HashMap<>(authData));
        put("authData", all);
        return saveInBackground();
    }

    public Task<Void> unlinkFromInBackground(String authType) {
        Map<String, Object> all = new HashMap<>(authData());
        all.remove(authType);
        put("authData", all);
        return saveInBackground();
    }

    public boolean isLinked(String authType) {
        return authData().containsKey(authType);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> authData() {
        Object all = get("authData");
        return all instanceof Map ? (Map<String, Object>) all : new HashMap<>();
    }
}
