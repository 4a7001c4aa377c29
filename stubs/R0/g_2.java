// Stand-in for the Facebook SDK's share-link content.
package R0;

import android.net.Uri;

public class g_2 {
    public final Uri link;

    private g_2(Uri link) {
        this.link = link;
    }

    public static class a_2 {
        private Uri link;

        public a_2 h(Uri link) {
            this.link = link;
            return this;
        }

        public g_2 n() {
            return new g_2(link);
        }
    }
}
