/*
 * Connects the store billing helper to native code. The iap_* calls start requests on a t3.b_2
 * helper, which setActivity creates from the activity's application context, and pass this object
 * as the listener. The listener methods turn each response into a success flag, IAPProduct or
 * IAPReceipt objects and an error string. They post these with activity.runOnGLThread to the
 * static native methods. setActivity must run before any iap_* call, and iap_init must run before
 * iap_refresh because it stores the SKU list.
 */
package net.welmenix.xtreme;

import android.app.Activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import u3.a_2;
import u3.b_2;
import u3.c_2;
import u3.d_2;

public class IAPHelper implements b_2, c_2, d_2, a_2
{
    private static IAPHelper instance;
    /**
     * Null until setActivity runs; replaced each time a different activity is set.
     */
    private t3.b_2 iapHelper;

    /**
     * Set only by iap_init and read by iap_refresh.
     */
    private List<String> productSkus;
    private XtremeActivity activity;

    private boolean temp = true;

    private IAPHelper() {}

    public static IAPHelper getInstance() {
        if (instance == null) {
            instance = new IAPHelper();
        }
        return instance;
    }

    public void onResume() {

    }

    //region IAP Functions
    public void iap_init(List<String> skus) {
        productSkus = skus;
        // After storing the SKUs, init makes the same call with "all" that iap_restore makes.
        iapHelper.f("all", this);
    }

    public void iap_notifyFulfillment(String iapVendorId, String iapProductId, boolean fulfilled) {
        // Only purchases reported as not fulfilled are passed to the helper's c call; a fulfilled
        // one triggers no request.
        if (!fulfilled) {
            iapHelper.c(iapProductId, this);
        }
    }

    public void iap_purchase(Activity activity, String product_id) {
        // The second argument is always null here.
        iapHelper.k(product_id, null, this);
    }

    public void iap_refresh() {
        // The SKUs are joined with commas, so ["a","b"] becomes "a,b"; iap_init must have run
        // first, or String.join receives null and throws.
        iapHelper.h(String.join(",", productSkus), this);
    }

    public void iap_restore() {
        iapHelper.f("all", this);
    }
    //endregion

    //region Getters and Setters
    public void setActivity(XtremeActivity activity) {
        if (this.activity != activity) {
            this.activity = activity;
            // Built from the application context rather than the activity, and rebuilt only when
            // the activity changes.
            iapHelper = t3.b_2.e(activity.getApplicationContext());
        }
    }
    //endregion

    //region Callback
    @Override
    public void onConsumePurchasedItems(y3.c_2 response, ArrayList<y3.b_2> list) {

    }

    @Override
    public void onGetProducts(y3.c_2 response, ArrayList<y3.e_2> inventory) {
        // A null response posts nothing, so native code gets no reply for that request.
        if (response != null) {
            // A status of 0 from b() counts as success; any other value reports false with an
            // empty product array.
            final boolean success = response.b() == 0;
            final List<IAPProduct> iapProducts = new ArrayList<>();
            if (success && inventory != null) {
                for (y3.e_2 product : inventory) {
                    // d(), e() and a() fill the sku, price and currency code, in that order.
                    iapProducts.add(new IAPProduct(product.d(), product.e(), product.a()));
                }
            }
            // Results are handed to native code on the GL thread, and the Runnable captures the
            // final locals.
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    IAPHelper.onProductDataResponse(success, iapProducts.toArray(new IAPProduct[0]));
                }
            });
        }
    }

    @Override
    public void onPayment(y3.c_2 response, y3.f_2 purchase) {
        if (response != null) {
            final boolean success = response.b() == 0;
            // The error string from d() is passed even on success.
            final String errorString = response.d();
            final IAPReceipt receipt;
            if (success && purchase != null) {
                long datetime = 0;
                try {
                    // Parsed with the default locale and time zone; on a ParseException the stack
                    // trace is printed and datetime stays 0.
                    datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(purchase.q()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // d() gives the sku, o() the receipt, r() both the ciphered payload and the
                // purchase token, and p() the transaction id; completed and acknowledged are
                // always true.
                receipt = new IAPReceipt(purchase.d(), purchase.o(), purchase.r(), purchase.p(), purchase.r(), datetime, true, true);
            } else {
                // A null receipt is sent when the status is not 0 or no purchase came back; in the
                // second case success can still be true.
                receipt = null;
            }
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    IAPHelper.onPurchaseResponse(success, receipt, errorString);
                }
            });
        }
    }

    @Override
    public void onGetOwnedProducts(y3.c_2 response, ArrayList<y3.d_2> ownedItemsList) {
        if (response != null) {
            final boolean success = response.b() == 0;
            final List<IAPReceipt> receipts = new ArrayList<>();
            final String errorString = response.d();
            if (success && ownedItemsList != null) {
                for (y3.d_2 ownedProduct : ownedItemsList) {
                    // Only items whose c() is true become receipts; the others are skipped without
                    // error.
                    if (ownedProduct.c()) {
                        long datetime = 0;
                        try {
                            datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ownedProduct.p()).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // q() fills the ciphered payload, the transaction id and the purchase
                        // token alike.
                        receipts.add(new IAPReceipt(ownedProduct.d(), ownedProduct.o(), ownedProduct.q(), ownedProduct.q(), ownedProduct.q(), datetime, true, true));
                    }
                }
            }
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    IAPHelper.onPurchaseUpdatesResponse(success, receipts.toArray(new IAPReceipt[0]), errorString);
                }
            });
        }
    }
    //endregion

    //region Native Callbacks
    public static native void onProductDataResponse(boolean success, IAPProduct[] products);
    public static native void onPurchaseResponse(boolean success, IAPReceipt receipt, String errorMsg);
    public static native void onPurchaseUpdatesResponse(boolean success, IAPReceipt[] receipts, String errorMsg);
    //endregion
}
