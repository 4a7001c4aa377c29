// Stand-in for the Facebook SDK's dialog base.
package D0;

import android.app.Activity;
import android.content.Intent;

import k0.n_2;
import k0.p_2;
import k0.s_2;

/**
 * l(content) starts the dialog's screen for result under the request code given to i; the callback manager
 * reports that result: RESULT_OK → onSuccess(parsed data); otherwise onError when the data carries the String
 * extra {@link #EXTRA_ERROR} ("facebook.error", the message), else onCancel.
 */
public abstract class k_2<CONTENT, RESULT> {
    public static final String EXTRA_ERROR = "facebook.error";

    protected final Activity activity;
    private int requestCode;

    protected k_2(Activity activity) {
        this.activity = activity;
    }

    public void i(n_2 callbackManager, p_2<RESULT> callback, int requestCode) {
        this.requestCode = requestCode;
        callbackManager.register(requestCode, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(parseResult(data));
            } else if (error != null) {
                callback.onError(new s_2(error));
            } else {
                callback.onCancel();
            }
        });
    }

    public void l(CONTENT content) {
        activity.startActivityForResult(createIntent(content), requestCode);
    }

    protected abstract Intent createIntent(CONTENT content);

    protected abstract RESULT parseResult(Intent data);
}
