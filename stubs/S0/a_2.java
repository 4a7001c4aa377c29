// Stand-in for the Facebook SDK's share dialog.
package S0;

import android.app.Activity;
import android.content.Intent;

import D0.k_2;
import R0.g_2;

/**
 * Started intent: action "&lt;package&gt;.facebook.SHARE", String extra
 * "facebook.link" (the link). Any RESULT_OK is a P0.a_2.
 */
public class a_2 extends k_2<g_2, P0.a_2> {
    public static final String ACTION_SUFFIX = ".facebook.SHARE";
    public static final String EXTRA_LINK = "facebook.link";

    public a_2(Activity activity) {
        super(activity);
    }

    @Override
    protected Intent createIntent(g_2 content) {
        return new Intent(activity.getPackageName() + ACTION_SUFFIX)
                .putExtra(EXTRA_LINK, content.link == null ? null : content.link.toString());
    }

    @Override
    protected P0.a_2 parseResult(Intent data) {
        return new P0.a_2();
    }
}
