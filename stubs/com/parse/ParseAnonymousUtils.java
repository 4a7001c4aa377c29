// Stand-in for the Parse SDK's ParseAnonymousUtils: in-memory, no network.
package com.parse;

import java.util.Collections;
import java.util.UUID;

public class ParseAnonymousUtils {

    /** Logs in a new user linked as "anonymous" with a random id; it becomes current. */
    public static void logIn(final LogInCallback callback) {
        final ParseUser user = ParseUser.logInWithInBackground("anonymous",
                Collections.singletonMap("id", UUID.randomUUID().toString())).getResult();
        Parse.runOnMain(() -> callback.done(user, null));
    }
}
