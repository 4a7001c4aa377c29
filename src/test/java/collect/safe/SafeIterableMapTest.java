/*
 * Tests that iteration over SafeIterableMap and FastSafeIterableMap survives changes to the map,
 * using the six entries a=A to f=F. walk changes the map partway through a pass, so each assertion
 * fixes which entries an ascending, descending or additions-aware iterator still yields and what
 * the map then holds.
 */
package collect.safe;

import static org.junit.Assert.*;

import java.util.Iterator;
import java.util.Map;
import org.junit.Test;

public class SafeIterableMapTest {
    static SafeIterableMap map(SafeIterableMap m) {
        for (String k : "abcdef".split("")) m.putIfAbsent(k, k.toUpperCase());
        return m;
    }

    static Object key(Iterator it) {
        return ((Map.Entry) it.next()).getKey();
    }

    // At the 2nd entry: remove it, the next one and the 6th (range end), add "g".
    static String walk(SafeIterableMap m, Iterator it, String order) {
        StringBuilder seen = new StringBuilder();
        while (it.hasNext()) {
            Object k = key(it);
            seen.append(k);
            // order lists the keys in the order the iterator visits them, so order[1] is the
            // second key seen; a letter not in the map, such as z in fedcbz, makes that removal a
            // no-op.
            if (k.equals(order.substring(1, 2))) {
                for (int i : new int[]{1, 2, 5}) m.remove(order.substring(i, i + 1));
                m.putIfAbsent("g", "G");
            }
        }
        return seen.toString();
    }

    @Test
    public void removalDuringIterationWithEachIterator() {
        SafeIterableMap m = map(new SafeIterableMap());
        // Trace: a and b are seen, then b, c and f are removed and g is added; the plain iterator
        // goes on with d and e but never reaches g.
        assertEquals("abde", walk(m, m.iterator(), "abcdef"));
        assertEquals("[a=A, d=D, e=E, g=G]", m.toString());

        m = map(new FastSafeIterableMap());
        assertEquals("fecb", walk(m, m.descendingIterator(), "fedcba"));
        m = map(new SafeIterableMap());
        assertEquals("fecba", walk(m, m.descendingIterator(), "fedcbz"));

        m = map(new FastSafeIterableMap());
        Iterator it = m.iteratorWithAdditions();
        // Only iteratorWithAdditions also yields g, and it yields h when h is added after the walk
        // ends.
        assertEquals("abdeg", walk(m, it, "abcdef"));
        m.putIfAbsent("h", "H");
        assertEquals("h", key(it));
        assertEquals(5, m.size());

        m = map(new SafeIterableMap());
        it = m.iteratorWithAdditions();
        it.next();
        m.remove("a");
        assertEquals("b", key(it));
    }

    @Test
    public void newestOfContainsAndPutIfAbsentAfterRemove() {
        FastSafeIterableMap m = (FastSafeIterableMap) map(new FastSafeIterableMap());
        assertNull(m.newestOf("a"));
        assertNull(m.newestOf("z"));
        assertEquals("b", m.newestOf("c").getKey());
        assertEquals("C", m.putIfAbsent("c", "X"));

        assertEquals("C", m.remove("c"));
        assertFalse(m.contains("c"));
        assertNull(m.newestOf("c"));
        assertEquals("b", m.newestOf("d").getKey());
        // A key that is added again goes to the end, so the entry before c is now f and newest()
        // holds Y.
        assertNull(m.putIfAbsent("c", "Y"));
        assertTrue(m.contains("c"));
        assertEquals("f", m.newestOf("c").getKey());
        assertEquals("Y", m.newest().getValue());
        assertEquals(6, m.size());
    }
}
