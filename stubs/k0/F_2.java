// Stand-in for the Facebook SDK's entry class: version string and initialized flag.
package k0;

public final class F_2 {
    private static boolean initialized;

    public static String B() {
        return "0.0.0-stand-in";
    }

    public static boolean G() {
        return initialized;
    }

    /** Marks the SDK initialized; called by ParseFacebookUtils.initialize. */
    public static void initialize() {
        initialized = true;
    }
}
