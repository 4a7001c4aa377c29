// Stand-in for the Facebook SDK's result callback.
package k0;

public interface p_2<R> {
    void onSuccess(R result);

    void onCancel();

    void onError(s_2 error);
}
