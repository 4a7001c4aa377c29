package Q1;

/** Stand-in for the Play services Task as the sign-in stand-in returns it: already complete. */
public class j_2<T> {
    private final T result;
    private final Exception error;

    public j_2(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    /** Returns the result, or throws the held exception (wrapped in a RuntimeException when it is not an X). */
    public <X extends Throwable> T k(Class<X> type) throws X {
        if (error != null) {
            if (type.isInstance(error)) {
                throw type.cast(error);
            }
            throw new RuntimeException(error);
        }
        return result;
    }
}
