package y3;

/** Stand-in for a Samsung IAP product: id, price string and currency code. */
public class e_2 {
    private final String id;
    private final String price;
    private final String currency;

    public e_2(String id, String price, String currency) {
        this.id = id;
        this.price = price;
        this.currency = currency;
    }

    public String d() {
        return id;
    }

    public String e() {
        return price;
    }

    public String a() {
        return currency;
    }
}
