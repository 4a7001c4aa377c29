// Stand-in for the Facebook SDK's login manager: logging out clears the current access token.
package N0;

import k0.a_2;

public class D_2 {
    private static final D_2 INSTANCE = new D_2();

    public static D_2 i() {
        return INSTANCE;
    }

    public void s() {
        a_2.setCurrent(null);
    }
}
