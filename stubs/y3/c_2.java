package y3;

/** Stand-in for a Samsung IAP response/error: code (0 success) and message. */
public class c_2 {
    private final int code;
    private final String message;

    public c_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int b() {
        return code;
    }

    public String d() {
        return message;
    }
}
