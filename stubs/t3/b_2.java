package t3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import y3.c_2;
import y3.d_2;
import y3.e_2;
import y3.f_2;

/**
 * Stand-in for the Samsung IAP helper: in memory, no store. It answers unpaid: the catalogue holds only
 * what a test adds, nothing is owned, and a payment fails ({@link #PAYMENT_CANCELLED}) unless a test
 * marked payments paid. Unknown items fail with {@link #ITEM_UNAVAILABLE}. Listeners run on the main thread.
 */
public class b_2 {
    public static final int PAYMENT_CANCELLED = 1;
    public static final int ITEM_UNAVAILABLE = 2;

    private static b_2 instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, e_2> catalogue = new LinkedHashMap<>();
    private final Map<String, d_2> owned = new LinkedHashMap<>();
    private boolean paid;
    private int orders;

    private b_2(Context context) {
        this.context = context;
    }

    /** The one helper of this application context (a new context, as in a new test, starts empty). */
    public static b_2 e(Context context) {
        if (instance == null || instance.context != context) {
            instance = new b_2(context);
        }
        return instance;
    }

    /** Test hook: adds a product to the catalogue. */
    public void addProduct(String id, String price, String currency) {
        catalogue.put(id, new e_2(id, price, currency));
    }

    /** Test hook: while true, payments are paid. */
    public void setPaymentsPaid(boolean paid) {
        this.paid = paid;
    }

    /** Owned products; the type (e.g. "all") is not used. */
    public void f(String type, u3.b_2 listener) {
        ArrayList<d_2> list = new ArrayList<>(owned.values());
        handler.post(() -> listener.onGetOwnedProducts(ok(), list));
    }

    /** Details of the comma-separated ids found in the catalogue; others are left out. */
    public void h(String ids, u3.c_2 listener) {
        ArrayList<e_2> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (catalogue.containsKey(id)) {
                list.add(catalogue.get(id));
            }
        }
        handler.post(() -> listener.onGetProducts(ok(), list));
    }

    /** Payment of a catalogue item; a paid one becomes owned. */
    public void k(String itemId, String passThrough, u3.d_2 listener) {
        c_2 response;
        f_2 purchase = null;
        if (!catalogue.containsKey(itemId)) {
            response = new c_2(ITEM_UNAVAILABLE, "Item unavailable: " + itemId);
        } else if (!paid) {
            response = new c_2(PAYMENT_CANCELLED, "Payment cancelled");
        } else {
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            purchase = new f_2(itemId, "order-" + ++orders, UUID.randomUUID().toString(), date, UUID.randomUUID().toString());
            owned.put(itemId, new d_2(purchase));
            response = ok();
        }
        f_2 result = purchase;
        handler.post(() -> listener.onPayment(response, result));
    }

    /** Consumes the comma-separated ids: each owned one is removed, the others get ITEM_UNAVAILABLE. */
    public void c(String ids, u3.a_2 listener) {
        ArrayList<y3.b_2> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            list.add(new y3.b_2(id, owned.remove(id) != null ? ok() : new c_2(ITEM_UNAVAILABLE, "Not owned: " + id)));
        }
        handler.post(() -> listener.onConsumePurchasedItems(ok(), list));
    }

    private static c_2 ok() {
        return new c_2(0, "Success");
    }
}
