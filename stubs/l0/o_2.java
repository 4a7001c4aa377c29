// Stand-in for the Facebook SDK's app-events logger: logs each event through android.util.Log.
package l0;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class o_2 {
    public static final String TAG = "FacebookAppEvents";

    public static o_2 e(Context context) {
        return new o_2();
    }

    public void b(String eventName) {
        Log.i(TAG, eventName);
    }

    public void d(BigDecimal amount, Currency currency, Bundle parameters) {
        Log.i(TAG, "purchase " + amount + " " + currency.getCurrencyCode() + " " + parameters);
    }
}
