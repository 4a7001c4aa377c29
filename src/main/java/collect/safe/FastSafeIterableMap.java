package collect.safe;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a key-to-node HashMap so lookups avoid the list walk. The index must stay in step with the
 * linked list.
 */
public class FastSafeIterableMap extends SafeIterableMap {
    private HashMap mHashMap = new HashMap();

    public boolean contains(Object k) {
        return mHashMap.containsKey(k);
    }

    @Override
    protected SafeIterableMap.Node get(Object k) {
        return (SafeIterableMap.Node) mHashMap.get(k);
    }

    @Override
    public Object putIfAbsent(Object k, Object v) {
        SafeIterableMap.Node current = get(k);
        if (current != null) {
            return current.value;
        }
        // Append to the list first, then index the same node under its key.
        SafeIterableMap.Node entry = addNode(k, v);
        mHashMap.put(k, entry);
        return null;
    }

    @Override
    public Object remove(Object key) {
        // Unlink through the parent first, so live iterators are notified, then drop the key from
        // the index.
        Object removed = super.remove(key);
        mHashMap.remove(key);
        return removed;
    }

    /**
     * Returns the entry that was added right before the entry of the given key.
     * Constant time.
     *
     * @param key
     * @return The previous entry, or {@code null} if the key is absent or its entry is the eldest.
     */
    public Map.Entry newestOf(Object key) {
        if (contains(key)) {
            SafeIterableMap.Node node = (SafeIterableMap.Node) mHashMap.get(key);
            return node.prev;
        }
        return null;
    }
}
