/*
 * Keeps key/value entries in a doubly linked list in insertion order, with lookup by a linear scan
 * from the eldest node. Every iterator handed out is registered in a weak map, and remove notifies
 * each one before unlinking the node, so an iterator whose position or end sits on that node moves
 * off it instead of following cleared links. Entries cannot be changed once added, and putIfAbsent
 * never replaces a value. addNode appends at the tail and keeps the size; subclasses may override
 * get to supply a faster lookup.
 */
package collect.safe;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * LinkedList, which pretends to be a map and supports modifications during iterations over it.
 * It supports only basic operations.
 */
public class SafeIterableMap implements Iterable {

    /**
     * Eldest node, null when empty; head and tail are either both null or both set.
     */
    Node mHead;

    private Node mTail;

    /**
     * Weak keys let iterators that are no longer referenced drop out of removal notification; the
     * Boolean values are never read.
     */
    private WeakHashMap mIterators = new WeakHashMap();
    private int mSize = 0;

    protected SafeIterableMap.Node get(Object k) {
        SafeIterableMap.Node node = mHead;
        // O(n) scan from the eldest entry; returns null when the key is absent or the map is
        // empty.
        while (node != null && !node.key.equals(k))
            node = node.next;
        return node;
    }

    /**
     * If the specified key is not already associated with a value, associates it with the given
     * value.
     *
     * @param key
     * @param v   must not be null
     * @return the previous value associated with the specified key, or {@code null}
     * if there was no mapping for the key.
     */
    public Object putIfAbsent(Object key, Object v) {
        // An existing mapping is kept: with a=1 stored, putIfAbsent(a, 2) returns 1 and a still
        // maps to 1.
        SafeIterableMap.Node current = get(key);
        if (current != null) {
            return current.value;
        }
        addNode(key, v);
        return null;
    }

    /**
     * Returns an iterator over the entries from the eldest to the newest.
     */
    @Override
    public Iterator iterator() {
        // The end is fixed to the current tail, so entries appended after this call are not
        // visited; on an empty map both ends are null and hasNext is false at once.
        AscendingIterator iterator = new AscendingIterator(mHead, mTail);
        // Registration lets remove keep this iterator's cursor and end valid.
        mIterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    /**
     * Order matters: [a=1, b=2] and [b=2, a=1] have the same size and entries but are unequal,
     * because entries are compared pairwise in iteration order.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap map = (SafeIterableMap) o;
        if (this.size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry> iterator1 = iterator();
        Iterator<Map.Entry> iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry next1 = iterator1.next();
            Object next2 = iterator2.next();
            // Comparison uses Node.equals, which matches on both key and value.
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    /**
     * The sum is order-independent, so maps that are equal, and therefore hold equal entries,
     * always get equal hashes.
     */
    @Override
    public int hashCode() {
        int h = 0;
        for (Iterator<Map.Entry> i = iterator(); i.hasNext(); ) {
            h += i.next().hashCode();
        }
        return h;
    }

    /**
     * Does not check for an existing key; putIfAbsent calls get first. Returns the new node so a
     * caller can index it.
     */
    protected SafeIterableMap.Node addNode(Object k, Object v) {
        SafeIterableMap.Node newEntry = new SafeIterableMap.Node(k, v);
        mSize++;
        if (mTail == null) {
            mHead = newEntry;
            mTail = newEntry;
            return newEntry;
        }

        newEntry.prev = mTail;
        mTail.next = newEntry;
        mTail = newEntry;
        return newEntry;
    }

    /**
     * Walks from the head to whatever the tail is at each step, so entries added during iteration
     * are visited too; next returns null rather than throwing once exhausted.
     */
    private class IteratorWithAdditions implements Iterator, RemovalListener {

        private boolean mBeforeStart = true;
        private SafeIterableMap.Node mCurrent;

        @Override
        @SuppressWarnings("unchecked")
        public void onNodeRemoved(SafeIterableMap.Node node) {
            // Runs before remove unlinks the node, so prev is still valid. If A is current in A,B
            // and A is removed, mCurrent becomes null and mBeforeStart true, so the next call to
            // next returns the new head B.
            if (node == mCurrent) {
                mCurrent = mCurrent.prev;
                mBeforeStart = mCurrent == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (mBeforeStart) {
                return mHead != null;
            }
            return mCurrent != null && mCurrent.next != null;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Map.Entry next() {
            if (mBeforeStart) {
                mBeforeStart = false;
                mCurrent = mHead;
            } else {
                mCurrent = mCurrent != null ? mCurrent.next : null;
            }
            return mCurrent;
        }

    }

    @SuppressWarnings("unchecked")
    public SafeIterableMap.IteratorWithAdditions iteratorWithAdditions() {
        SafeIterableMap.IteratorWithAdditions iterator = new SafeIterableMap.IteratorWithAdditions();
        mIterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    @SuppressWarnings("unchecked")
    public Map.Entry eldest() {
        return mHead;
    }

    @SuppressWarnings("unchecked")
    public Map.Entry newest() {
        return mTail;
    }

    @SuppressWarnings("unchecked")
    public Iterator descendingIterator() {
        SafeIterableMap.DescendingIterator iterator = new SafeIterableMap.DescendingIterator(mTail, mHead);
        mIterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    public Object remove(Object key) {
        SafeIterableMap.Node node = get(key);
        if (node == null) {
            return null;
        }
        mSize--;
        // Listeners must run before the links are changed and cleared below, since they read the
        // removed node's prev and next.
        if (!mIterators.isEmpty()) {
            for (Iterator iter = mIterators.keySet().iterator(); iter.hasNext(); ) {
                ((RemovalListener)iter.next()).onNodeRemoved(node);
            }
        }

        // Removing the eldest moves the head; removing the newest moves the tail.
        if (node.prev != null) {
            node.prev.next = node.next;
        } else {
            mHead = node.next;
        }

        if (node.next != null) {
            node.next.prev = node.prev;
        } else {
            mTail = node.prev;
        }

        // Detached links keep a removed node from leading anyone back into the list.
        node.next = null;
        node.prev = null;
        return node.value;
    }

    public int size() {
        return mSize;
    }

    @Override
    public String toString() {
        // Two entries give "[a=1, b=2]"; an empty map gives "[]".
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (Iterator<Map.Entry> iter = iterator(); iter.hasNext();) {
            builder.append(iter.next().toString());
            if (iter.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Implemented by every iterator this class registers; remove casts each registered key to this
     * type.
     */
    interface RemovalListener {
        void onNodeRemoved(SafeIterableMap.Node node);
    }

    /**
     * cursor is the next node to return and end the last one, fixed at creation; subclasses pick
     * the direction with stepCursor and the opposite direction with stepEnd.
     */
    private static abstract class NodeIterator implements Iterator, RemovalListener {
        SafeIterableMap.Node cursor;
        SafeIterableMap.Node end;

        NodeIterator(SafeIterableMap.Node start, SafeIterableMap.Node expectedEnd) {
            this.end = expectedEnd;
            this.cursor = start;
        }

        @Override
        public boolean hasNext() {
            return cursor != null;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Map.Entry next() {
            Map.Entry result = cursor;
            // Advancing before returning means removing the node just returned does not disturb
            // the cursor.
            cursor = nextNode();
            return result;
        }

        private SafeIterableMap.Node nextNode() {
            // A null end means the iterator was emptied, either from the start or by removal of
            // its last node.
            if (cursor == end || end == null) {
                return null;
            }
            return stepCursor(cursor);
        }

        abstract SafeIterableMap.Node stepCursor(SafeIterableMap.Node current);

        abstract SafeIterableMap.Node stepEnd(SafeIterableMap.Node current);

        @Override
        public void onNodeRemoved(SafeIterableMap.Node node) {
            // A node that is both cursor and end is the last one left to return, so the iterator
            // is exhausted.
            if (end == node && node == cursor) {
                cursor = null;
                end = null;
            }

            if (end == node) {
                // End steps back toward the start. Ascending over A,B,C with cursor B and end C:
                // removing C makes end B, so B is still returned and iteration then stops.
                end = stepEnd(end);
            }

            if (cursor == node) {
                // Removing B instead leaves end C and moves cursor to B.next, which is C because
                // the links are not yet cleared.
                cursor = nextNode();
            }
        }
    }

    private static class DescendingIterator extends SafeIterableMap.NodeIterator {

        DescendingIterator(SafeIterableMap.Node start, SafeIterableMap.Node expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        SafeIterableMap.Node stepCursor(SafeIterableMap.Node current) {
            return current.prev;
        }

        @Override
        SafeIterableMap.Node stepEnd(SafeIterableMap.Node current) {
            return current.next;
        }
    }

    static class AscendingIterator extends SafeIterableMap.NodeIterator {

        AscendingIterator(SafeIterableMap.Node start, SafeIterableMap.Node expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        SafeIterableMap.Node stepCursor(SafeIterableMap.Node current) {
            return current.next;
        }

        @Override
        SafeIterableMap.Node stepEnd(SafeIterableMap.Node current) {
            return current.prev;
        }
    }

    /**
     * Each entry is also its own list node; key and value are final and setValue always throws.
     */
    static class Node implements Map.Entry {
        final Object key;
        final Object value;
        SafeIterableMap.Node next;
        SafeIterableMap.Node prev;

        Node(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public Object getKey() {
            return key;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public Object setValue(Object value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node entry = (Node) obj;
            // Equal only to another Node with equal key and value, not to other Map.Entry
            // implementations.
            return key.equals(entry.key) && value.equals(entry.value);
        }

        @Override
        public int hashCode() {
            // Same formula as the Map.Entry contract for a non-null key and value.
            return key.hashCode() ^ value.hashCode();
        }
    }
}
