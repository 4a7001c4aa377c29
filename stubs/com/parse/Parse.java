// Stand-in for the Parse SDK's Parse entry point: in-memory, no network.
package com.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.parse.livequery.ParseLiveQueryClient;

/**
 * Holds the configuration. The "server" is the in-memory data of the other stand-ins, which
 * destroy() forgets so that tests can start clean.
 */
public class Parse {

    private static Configuration configuration;

    /** Refuses a configuration without application id or whose server is not an http(s) URL. */
    public static void initialize(Configuration configuration) {
        if (configuration.applicationId == null || configuration.applicationId.isEmpty()) {
            refuse("No application id given");
        }
        if (configuration.server == null || !configuration.server.matches("(?i)https?://[^/\\s]+.*")) {
            refuse("Server is not an http(s) URL: " + configuration.server);
        }
        Parse.configuration = configuration;
    }

    /** Logs the refusal, as the SDK logs its errors, and throws it. */
    private static void refuse(String message) {
        Log.e("Parse", message);
        throw new IllegalArgumentException(message);
    }

    /** Forgets the configuration, stored objects, sessions, current user and installation, cloud functions and live queries. */
    public static void destroy() {
        configuration = null;
        ParseObject.store.clear();
        ParseUser.sessions.clear();
        ParseUser.currentUser = null;
        ParseInstallation.currentInstallation = null;
        ParseCloud.functions.clear();
        ParseLiveQueryClient.forgetAll();
    }

    /** Test hook: the configuration in use, null when not initialized. */
    public static Configuration getConfiguration() {
        return configuration;
    }

    static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Configuration {

        public final Context context;
        public final String applicationId;
        public final String server;

        private Configuration(Builder builder) {
            context = builder.context;
            applicationId = builder.applicationId;
            server = builder.server;
        }

        public static class Builder {

            private final Context context;
            private String applicationId;
            private String server;

            public Builder(Context context) {
                this.context = context;
            }

            public Builder applicationId(String applicationId) {
                this.applicationId = applicationId;
                return this;
            }

            public Builder server(String server) {
                this.server = server;
                return this;
            }

            public Configuration build() {
                return new Configuration(this);
            }
        }
    }
}
