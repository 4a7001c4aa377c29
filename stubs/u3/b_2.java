package u3;

import java.util.ArrayList;

/** Stand-in for a Samsung IAP listener: the owned-products answer of t3.b_2, on the main thread. */
public interface b_2 {
    void onGetOwnedProducts(y3.c_2 response, ArrayList<y3.d_2> ownedItemsList);
}
