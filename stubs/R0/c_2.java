// Stand-in for the Facebook SDK's game-request content (builder: l title, m message; the filter is not kept).
package R0;

public class c_2 {
    public enum e_2 { APP_NON_USERS }

    public final String title;
    public final String message;

    private c_2(b_2 b) {
        title = b.title;
        message = b.message;
    }

    public static class b_2 {
        private String title;
        private String message;

        public b_2 l(String title) {
            this.title = title;
            return this;
        }

        public b_2 m(String message) {
            this.message = message;
            return this;
        }

        public b_2 k(e_2 filter) {
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
