/*
 * Carries one purchase to the native purchase callbacks, with fields set only through the
 * constructor and no accessors; @Keep keeps the class and its members through shrinking.
 */
package net.welmenix.xtreme;

import androidx.annotation.Keep;

@Keep
public class IAPReceipt {
    private String sku;
    private String receipt;
    private String receiptCipheredPayload;
    private String transactionID;
    private String purchaseToken;
    private long datetime;
    private boolean completed;
    private boolean isAcknowledged;

    /**
     * IAPHelper fills several of the string fields with the same value and passes true for both
     * flags.
     */
    public IAPReceipt(String sku, String receipt, String receiptCipheredPayload, String transactionID, String purchaseToken, long datetime, boolean completed, boolean isAcknowledged) {
        this.sku = sku;
        this.receipt = receipt;
        this.receiptCipheredPayload = receiptCipheredPayload;
        this.transactionID = transactionID;
        this.purchaseToken = purchaseToken;
        this.datetime = datetime;
        this.completed = completed;
        this.isAcknowledged = isAcknowledged;
    }
}
