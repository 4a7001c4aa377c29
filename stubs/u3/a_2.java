package u3;

import java.util.ArrayList;

/** Stand-in for a Samsung IAP listener: the consume answer of t3.b_2, on the main thread. */
public interface a_2 {
    void onConsumePurchasedItems(y3.c_2 response, ArrayList<y3.b_2> list);
}
