/*
 * Robolectric shadows that replace the static native callbacks of XtremeActivity, FbHelper,
 * IAPHelper and SignInHelper. Each @Implementation records its call through add into the shared
 * calls list and prints it, and tests read the list back with of and one. The list is static and
 * keeps entries across tests unless it is cleared, which Harness.start does before each app start.
 */
package net.welmenix.xtreme;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.livequery.SubscriptionHandling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The game's native side in tests: every static native callback is recorded as [name, args...]
 * and printed.
 */
public class NativeShadows {
    /**
     * Each entry is the callback name followed by its arguments in declared order, and entries
     * stay in call order.
     */
    public static final List<Object[]> calls = new ArrayList<>();

    static void add(String name, Object... args) {
        // Example: add("awsCallbackDownloadProgress", 41, 0L, 9L) stores {name, 41, 0L, 9L}.
        // Varargs box primitives, so an int stays Integer and a long stays Long, which is why
        // tests compare with 0L and 9L.
        Object[] call = new Object[args.length + 1];
        call[0] = name;
        System.arraycopy(args, 0, call, 1, args.length);
        calls.add(call);
        // deepToString prints array arguments, such as invite recipient ids, by their contents.
        System.out.println("native <- " + name + Arrays.deepToString(args));
    }

    public static List<Object[]> of(String name) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : calls) {
            // Returns only the arguments, without the name, as copies in call order; a name with
            // no calls gives an empty list.
            if (call[0].equals(name)) found.add(Arrays.copyOfRange(call, 1, call.length));
        }
        return found;
    }

    public static Object[] one(String name) {
        List<Object[]> found = of(name);
        // Fails with the actual count, so zero calls and duplicate calls both fail the test.
        if (found.size() != 1) throw new AssertionError(name + " called " + found.size() + " times");
        return found.get(0);
    }

    /**
     * Robolectric routes each matching static method of XtremeActivity to these recorders.
     * Extending ShadowActivity keeps Robolectric's activity shadow, whose started-intent and
     * result methods the tests use.
     */
    @Implements(XtremeActivity.class)
    public static class Activity extends ShadowActivity {
        /**
         * The alert id arrives as a long, which is why tests expect 9L.
         */
        @Implementation protected static void alertDialogCallback(long alertView, int index, String text) { add("alertDialogCallback", alertView, index, text); }
        @Implementation protected static void awsCallbackDownloadError(int id, String error) { add("awsCallbackDownloadError", id, error); }
        @Implementation protected static void awsCallbackDownloadProgress(int id, long current, long max) { add("awsCallbackDownloadProgress", id, current, max); }
        @Implementation protected static void awsCallbackDownloadSuccess(int id) { add("awsCallbackDownloadSuccess", id); }
        @Implementation protected static void awsCallbackRemoteFileSize(int id, long size) { add("awsCallbackRemoteFileSize", id, size); }
        @Implementation protected static void callbackNetworkStatusChanged() { add("callbackNetworkStatusChanged"); }
        @Implementation protected static void contextItemSelected(int index) { add("contextItemSelected", index); }
        @Implementation protected static void deviceCallbackEmailSent() { add("deviceCallbackEmailSent"); }
        /**
         * Records the activity instance itself, which tests compare by identity.
         */
        @Implementation protected static void nativeOnCreate(XtremeActivity activity) { add("nativeOnCreate", activity); }
        @Implementation protected static void nativeOnDestroy() { add("nativeOnDestroy"); }
        @Implementation protected static void nativeOnTrimMemory() { add("nativeOnTrimMemory"); }
        @Implementation protected static void oneSignalCallbackRegisterForPushNotifications(String token) { add("oneSignalCallbackRegisterForPushNotifications", token); }
        /**
         * Parse callbacks record the request id, the outcome and the ParseException; tests expect
         * the exception to be null on success.
         */
        @Implementation protected static void parseCallbackBecome(int id, boolean ok, ParseException e) { add("parseCallbackBecome", id, ok, e); }
        @Implementation protected static void parseCallbackCallFunc(int id, Object ret, ParseException e) { add("parseCallbackCallFunc", id, ret, e); }
        @Implementation protected static void parseCallbackFetchInBackground(int id, ParseObject o, ParseException e) { add("parseCallbackFetchInBackground", id, o, e); }
        @Implementation protected static void parseCallbackFindObjects(int id, ParseObject[] os, ParseException e) { add("parseCallbackFindObjects", id, os, e); }
        @Implementation protected static void parseCallbackGetObjectInBackgroundWithId(int id, ParseObject o, ParseException e) { add("parseCallbackGetObjectInBackgroundWithId", id, o, e); }
        @Implementation protected static void parseCallbackLinkUser(int id, boolean ok, ParseException e) { add("parseCallbackLinkUser", id, ok, e); }
        @Implementation protected static void parseCallbackLogInAsGuest(int id, boolean ok, ParseException e) { add("parseCallbackLogInAsGuest", id, ok, e); }
        @Implementation protected static void parseCallbackLoginWithFacebook(int id, boolean ok, ParseException e) { add("parseCallbackLoginWithFacebook", id, ok, e); }
        @Implementation protected static void parseCallbackQueryCurrentUser(int id, ParseUser u, ParseException e) { add("parseCallbackQueryCurrentUser", id, u, e); }
        @Implementation protected static void parseCallbackSaveEventually(int id, boolean ok, ParseException e) { add("parseCallbackSaveEventually", id, ok, e); }
        /**
         * Live-query handlers record the subscription ahead of the id and object.
         */
        @Implementation protected static void parselqCallbackAddCreateHandler(SubscriptionHandling<ParseObject> s, int id, ParseObject o) { add("parselqCallbackAddCreateHandler", s, id, o); }
        @Implementation protected static void parselqCallbackAddDeleteHandler(SubscriptionHandling<ParseObject> s, int id, ParseObject o) { add("parselqCallbackAddDeleteHandler", s, id, o); }
        @Implementation protected static void parselqCallbackAddUpdateHandler(SubscriptionHandling<ParseObject> s, int id, ParseObject o) { add("parselqCallbackAddUpdateHandler", s, id, o); }
        @Implementation protected static void rateAppRated() { add("rateAppRated"); }
        /**
         * The push data is recorded as the same map object, so tests compare its toString.
         */
        @Implementation protected static void setPushNotification(HashMap<String, Object> data, boolean startedApp) { add("setPushNotification", data, startedApp); }
        @Implementation protected static void setUrlData(HashMap<String, String> data) { add("setUrlData", data); }
        @Implementation protected static void videoCloseButtonClicked() { add("videoCloseButtonClicked"); }
    }

    /**
     * FbHelper is not an activity, so its shadow extends nothing.
     */
    @Implements(FbHelper.class)
    public static class Fb {
        @Implementation protected static void facebookCallbackRequestPermissions(boolean granted, String err) { add("facebookCallbackRequestPermissions", granted, err); }
        @Implementation protected static void facebookInviteCancel(int id) { add("facebookInviteCancel", id); }
        @Implementation protected static void facebookInviteFailed(int id, String err) { add("facebookInviteFailed", id, err); }
        @Implementation protected static void facebookInviteSuccess(int id, String[] ids) { add("facebookInviteSuccess", id, ids); }
        @Implementation protected static void facebookShareCancel() { add("facebookShareCancel"); }
        @Implementation protected static void facebookShareFailed(String err) { add("facebookShareFailed", err); }
        @Implementation protected static void facebookShareSuccess() { add("facebookShareSuccess"); }
    }

    @Implements(IAPHelper.class)
    public static class Iap {
        /**
         * Purchase and update responses record the success flag, the receipt data and the error
         * text.
         */
        @Implementation protected static void onProductDataResponse(boolean ok, IAPProduct[] products) { add("onProductDataResponse", ok, products); }
        @Implementation protected static void onPurchaseResponse(boolean ok, IAPReceipt receipt, String err) { add("onPurchaseResponse", ok, receipt, err); }
        @Implementation protected static void onPurchaseUpdatesResponse(boolean ok, IAPReceipt[] receipts, String err) { add("onPurchaseUpdatesResponse", ok, receipts, err); }
    }

    @Implements(SignInHelper.class)
    public static class SignIn {
        /**
         * Google sign-in results record the profile strings on success, or the ParseException on
         * error.
         */
        @Implementation protected static void onGoogleSignInSuccess(String name, String email, String photo) { add("onGoogleSignInSuccess", name, email, photo); }
        @Implementation protected static void onGoogleSignInError(ParseException e) { add("onGoogleSignInError", e); }
    }
}
