// Stand-in for the Facebook SDK's access token: the current token is kept in memory.
package k0;

import java.util.Set;

public class a_2 {
    private static a_2 current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public a_2(String token, String userId, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions;
    }

    /** The current token, or null when logged out. */
    public static a_2 d() {
        return current;
    }

    /** Sets the current token (null clears it); used by ParseFacebookUtils and N0.D_2. */
    public static void setCurrent(a_2 token) {
        current = token;
    }

    public String m() {
        return token;
    }

    public Set<String> k() {
        return permissions;
    }

    public String n() {
        return userId;
    }
}
