package u3;

import java.util.ArrayList;

/** Stand-in for a Samsung IAP listener: the product-details answer of t3.b_2, on the main thread. */
public interface c_2 {
    void onGetProducts(y3.c_2 response, ArrayList<y3.e_2> inventory);
}
