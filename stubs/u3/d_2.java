package u3;

/** Stand-in for a Samsung IAP listener: the payment answer of t3.b_2, on the main thread. */
public interface d_2 {
    void onPayment(y3.c_2 response, y3.f_2 purchase);
}
