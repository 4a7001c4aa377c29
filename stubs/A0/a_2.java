// Stand-in for the Facebook SDK's game-request dialog.
package A0;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import D0.k_2;
import R0.c_2;

/**
 * Started intent: action "&lt;package&gt;.facebook.GAME_REQUEST",
 * String extras "facebook.title", "facebook.message". Result: String-array extra "facebook.recipients" (absent: none).
 */
public class a_2 extends k_2<c_2, a_2.f_2> {
    public static final String ACTION_SUFFIX = ".facebook.GAME_REQUEST";
    public static final String EXTRA_TITLE = "facebook.title";
    public static final String EXTRA_MESSAGE = "facebook.message";
    public static final String EXTRA_RECIPIENTS = "facebook.recipients";

    public a_2(Activity activity) {
        super(activity);
    }

    public static class f_2 {
        private final List<String> recipients;

        public f_2(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> a() {
            return recipients;
        }
    }

    @Override
    protected Intent createIntent(c_2 content) {
        return new Intent(activity.getPackageName() + ACTION_SUFFIX)
                .putExtra(EXTRA_TITLE, content.title)
                .putExtra(EXTRA_MESSAGE, content.message);
    }

    @Override
    protected f_2 parseResult(Intent data) {
        String[] recipients = data == null ? null : data.getStringArrayExtra(EXTRA_RECIPIENTS);
        return new f_2(recipients == null ? List.of() : Arrays.asList(recipients));
    }
}
