// Stand-in for the Facebook SDK's callback manager: hands results to the dialog registered for their request code.
package k0;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class n_2 {
    private final Map<Integer, BiConsumer<Integer, Intent>> handlers = new HashMap<>();

    public static class a_2 {
        public static n_2 a() {
            return new n_2();
        }
    }

    /** Registers the handler (resultCode, data) for a request code; used by D0.k_2.i. */
    public void register(int requestCode, BiConsumer<Integer, Intent> handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.accept(resultCode, data);
        return true;
    }
}
