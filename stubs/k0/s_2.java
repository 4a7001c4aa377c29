// Stand-in for the Facebook SDK's exception.
package k0;

public class s_2 extends RuntimeException {
    public s_2(String message) {
        super(message);
    }
}
