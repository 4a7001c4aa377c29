/*
 * Holds one product's SKU, price and currency code for the native product-data callback; @Keep
 * stops shrinking from removing or renaming it.
 */
package net.welmenix.xtreme;

import androidx.annotation.Keep;

@Keep
public class IAPProduct {
    private String sku;
    private String price;
    private String currencyCode;

    public IAPProduct(String sku, String price, String currencyCode) {
        this.sku = sku;
        this.price = price;
        this.currencyCode = currencyCode;
    }
}
