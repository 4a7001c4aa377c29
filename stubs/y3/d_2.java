package y3;

/** Stand-in for a Samsung IAP owned product, made from its purchase; date as "yyyy-MM-dd HH:mm:ss". */
public class d_2 {
    private final f_2 purchase;

    public d_2(f_2 purchase) {
        this.purchase = purchase;
    }

    /** Active consumable: every item the stand-in sells is one. */
    public boolean c() {
        return true;
    }

    public String d() {
        return purchase.d();
    }

    /** Order id. */
    public String o() {
        return purchase.o();
    }

    public String p() {
        return purchase.q();
    }

    /** Purchase token. */
    public String q() {
        return purchase.r();
    }
}
