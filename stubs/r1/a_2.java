package r1;

/** Stand-in for the Play services ApiException: a message and a status code. */
public class a_2 extends Exception {
    private final int statusCode;

    public a_2(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int b() {
        return statusCode;
    }
}
