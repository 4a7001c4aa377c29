/*
 * Holds the five strings that a paid t3.b_2 payment creates, with plain getters only.
 */
package y3;

/** Stand-in for a Samsung IAP purchase; date as "yyyy-MM-dd HH:mm:ss". */
public class f_2 {
    private final String itemId;
    private final String orderId;
    private final String purchaseId;
    private final String date;
    private final String token;

    public f_2(String itemId, String orderId, String purchaseId, String date, String token) {
        this.itemId = itemId;
        this.orderId = orderId;
        this.purchaseId = purchaseId;
        this.date = date;
        this.token = token;
    }

    public String d() {
        return itemId;
    }

    /** Order id. */
    public String o() {
        return orderId;
    }

    public String p() {
        return purchaseId;
    }

    public String q() {
        return date;
    }

    public String r() {
        return token;
    }
}
