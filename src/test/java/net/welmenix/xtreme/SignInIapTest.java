/*
 * Robolectric tests of Google sign-in linked to Parse and of the in-app purchase helper. Sign-in
 * goes through the GoogleSignIn stub: the test catches the started intent and plays back result
 * extras as the account. Purchase steps run through run(), which clears recorded calls, performs
 * one action, idles and returns that step's callback, so each assertion sees only its own step.
 */
package net.welmenix.xtreme;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.google.android.gms.auth.api.signin.GoogleSignIn.*;
import static net.welmenix.xtreme.NativeShadows.one;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.parse.ParseException;
import com.parse.ParseUser;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInIapTest {
    XtremeActivity a;

    @Before
    public void start() {
        a = Harness.start().get();
    }

    /**
     * Expects request code 8001 and the server client id from resources in the intent, then
     * answers with the given result code and data.
     */
    void signIn(int code, Intent data) {
        NativeShadows.calls.clear();
        SignInHelper.getInstance().signInWithGoogle();
        var r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(8001, r.requestCode);
        assertEquals(a.getString(R.string.google_server_client_id), r.intent.getStringExtra(EXTRA_SERVER_CLIENT_ID));
        shadowOf(a).receiveResult(r.intent, code, data);
        Harness.idle();
    }

    @Test
    public void googleSignInLinksParseUserOrReportsCancel() {
        SignInHelper s = SignInHelper.getInstance();
        signIn(RESULT_OK, new Intent().putExtra(EXTRA_ID, "g1").putExtra(EXTRA_DISPLAY_NAME, "Ann").putExtra(EXTRA_EMAIL, "a@x.test"));
        // No photo URL is supplied, and the third slot is expected to be an empty string.
        assertArrayEquals(new Object[]{"Ann", "a@x.test", ""}, one("onGoogleSignInSuccess"));
        ParseUser u = ParseUser.getCurrentUser();
        assertTrue(s.isLinkedWithGoogle(u));
        s.unlinkFromGoogle(u);
        assertFalse(s.isLinkedWithGoogle(u));

        // Null data makes the stub fail with 12501; the app must pass that code on in a
        // ParseException.
        signIn(RESULT_CANCELED, null);
        ParseException e = (ParseException) one("onGoogleSignInError")[0];
        assertEquals(12501, e.getCode());
        assertEquals("signInResult:failed code=1250112501: Sign-in cancelled", e.getMessage());
    }

    /**
     * getDeclaredField searches only the runtime class, so the field must be declared there, not
     * in a superclass.
     */
    static Object f(Object o, String name) throws Exception {
        Field x = o.getClass().getDeclaredField(name);
        x.setAccessible(true);
        return x.get(o);
    }

    Object[] run(String callback, Runnable r) {
        NativeShadows.calls.clear();
        r.run();
        Harness.idle();
        return one(callback);
    }

    IAPReceipt[] owned(IAPHelper h) {
        Object[] c = run("onPurchaseUpdatesResponse", h::iap_restore);
        assertEquals(true, c[0]);
        return (IAPReceipt[]) c[1];
    }

    @Test
    public void samsungIapPurchasesRestoresAndConsumes() throws Exception {
        IAPHelper h = IAPHelper.getInstance();
        t3.b_2 store = t3.b_2.e(a.getApplicationContext());
        store.addProduct("coins", "0.99", "USD");
        store.addProduct("gems", "1.99", "USD");
        // "none" was never added to the store; init still succeeds, with no receipts since nothing
        // is owned yet.
        Object[] c = run("onPurchaseUpdatesResponse", () -> h.iap_init(List.of("coins", "none")));
        assertArrayEquals(new Object[]{true, 0, "Success"}, new Object[]{c[0], ((IAPReceipt[]) c[1]).length, c[2]});

        c = run("onProductDataResponse", h::iap_refresh);
        IAPProduct[] p = (IAPProduct[]) c[1];
        // Packs success, product count, sku, price, currency: only "coins" counts, since "gems"
        // was added but not requested at init.
        assertEquals("true1coins0.99USD", "" + c[0] + p.length + f(p[0], "sku") + f(p[0], "price") + f(p[0], "currencyCode"));

        // Payments are not yet marked paid, so the purchase fails and restore finds nothing.
        assertArrayEquals(new Object[]{false, null, "Payment cancelled"}, run("onPurchaseResponse", () -> h.iap_purchase(a, "coins")));
        assertEquals(0, owned(h).length);

        store.setPaymentsPaid(true);
        c = run("onPurchaseResponse", () -> h.iap_purchase(a, "coins"));
        assertEquals(true, c[0]);
        assertEquals("coins", f(c[1], "sku"));
        assertTrue((long) f(c[1], "datetime") > 0);
        IAPReceipt[] o = owned(h);
        assertEquals("1coins", o.length + "" + f(o[0], "sku"));
        assertTrue((long) f(o[0], "datetime") > 0);

        // The test expects the item kept when the flag is true and gone after false.
        h.iap_notifyFulfillment("samsung", "coins", true);
        assertEquals(1, owned(h).length);
        h.iap_notifyFulfillment("samsung", "coins", false);
        assertEquals(0, owned(h).length);
    }
}
