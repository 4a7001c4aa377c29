package y3;

/** Stand-in for a Samsung IAP consume result: the item id and its own response. Nothing reads it here. */
public class b_2 {
    private final String itemId;
    private final c_2 response;

    public b_2(String itemId, c_2 response) {
        this.itemId = itemId;
        this.response = response;
    }
}
