/*
 * Checks ArrayMap as a full Map whose views write through to it, and checks SimpleArrayMap's index
 * lookups with null keys and values.
 */
package app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class ArrayMapTest {

    @Test
    public void worksAsAMapWithLiveViews() {
        ArrayMap<String, Integer> map = new ArrayMap<>();
        for (int i = 0; i < 6; i++) {
            map.put("k" + i, i);
        }
        // put on an existing key returns the old value and keeps a single pair.
        assertEquals(Integer.valueOf(0), map.put("k0", 10));
        assertEquals(Integer.valueOf(10), map.get("k0"));
        assertEquals(Integer.valueOf(1), map.remove("k1"));
        assertNull(map.get("k1"));

        ArrayMap<String, Integer> more = new ArrayMap<>(2);
        more.put("k2", 20);
        more.put("k9", 9);
        map.putAll(more);
        // Removing k1 left 5 pairs; putAll then replaces k2 and adds k9, giving 6.
        assertEquals(6, map.size());
        assertEquals(Integer.valueOf(20), map.get("k2"));

        assertTrue(map.keySet().remove("k3"));
        Iterator<String> keys = map.keySet().iterator();
        keys.next();
        // The first key is k0, since the order follows insertion.
        keys.remove();
        assertFalse(map.containsKey("k0"));
        assertTrue(map.values().remove(20));
        assertFalse(map.containsKey("k2"));
        Iterator<Map.Entry<String, Integer>> entries = map.entrySet().iterator();
        Map.Entry<String, Integer> entry = entries.next();
        // k0, k1, k2 and k3 are gone by now, so k4 comes first.
        assertEquals("k4", entry.getKey());
        entry.setValue(40);
        assertEquals(Integer.valueOf(40), map.get("k4"));
        entries.remove();
        // Removing k4 through the entry iterator leaves k5 and k9, in that order.
        assertEquals(Arrays.asList("k5", "k9"), Arrays.asList(map.keySet().toArray()));
        assertTrue(map.values().contains(9));
        assertEquals(2, map.entrySet().size());

        assertTrue(map.containsAll(Arrays.asList("k5", "k9")));
        assertFalse(map.containsAll(Arrays.asList("k5", "k4")));
        assertEquals(map.keySet(), new ArrayMap<>(map).keySet());
    }

    @Test
    public void findsIndicesOfKeysAndValues() {
        SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
        map.put("a", "x");
        // A null key is an ordinary key here.
        map.put(null, "y");
        map.put("b", null);

        assertEquals(0, map.indexOfKey("a"));
        assertEquals(1, map.indexOfKey(null));
        assertTrue(map.indexOfKey("c") < 0);
        assertEquals(1, map.indexOfValue("y"));
        assertEquals(2, map.indexOfValue(null));
        assertTrue(map.indexOfValue("z") < 0);
        assertEquals("y", map.get(null));
        // Removing pair 1 shifts b from index 2 to index 1.
        assertEquals("y", map.removeAt(1));
        assertEquals(1, map.indexOfKey("b"));
        // Slot 2 is the key slot of pair 1.
        assertEquals("b", map.array[1 << 1]);
    }
}
