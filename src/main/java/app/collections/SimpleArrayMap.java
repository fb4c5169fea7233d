/*
 * Stores pairs in insertion order in one flat array and finds them by a linear search with
 * Objects.equals, so null keys and null values work. put appends a new pair or overwrites an
 * existing value. removeAt closes the gap by shifting the later pairs down. The array only ever
 * grows.
 */
package app.collections;

import java.util.Arrays;
import java.util.Objects;

/**
 * A map kept in one array of key/value pairs, searched in order.
 */
public class SimpleArrayMap<K, V> {
    /**
     * The pairs: the key of pair i at slot i << 1, its value at (i << 1) + 1.
     */
    public Object[] array;
    /**
     * The number of pairs.
     */
    public int size;

    public SimpleArrayMap() {
        this(0);
    }

    public SimpleArrayMap(int capacity) {
        // Capacity counts pairs, so 3 pairs take 6 slots.
        array = new Object[capacity << 1];
    }

    public SimpleArrayMap(SimpleArrayMap map) {
        // The copy gets exactly as much room as the source has pairs.
        this(map.size);
        System.arraycopy(map.array, 0, array, 0, map.size << 1);
        size = map.size;
    }

    /**
     * Makes room for that many pairs.
     */
    public void ensureCapacity(int capacity) {
        // Only grows; Arrays.copyOf keeps the existing pairs and fills the new slots with null.
        if (array.length < capacity << 1) {
            array = Arrays.copyOf(array, capacity << 1);
        }
    }

    /**
     * The index of the key, or -1.
     */
    public int indexOfKey(Object key) {
        for (int index = 0; index < size; index++) {
            if (Objects.equals(key, array[index << 1])) {
                return index;
            }
        }
        return -1;
    }

    /**
     * The index of the first pair holding the value, or -1.
     */
    public int indexOfValue(Object value) {
        for (int index = 0; index < size; index++) {
            if (Objects.equals(value, array[(index << 1) + 1])) {
                return index;
            }
        }
        return -1;
    }

    /**
     * The index must be below size, and the key of that pair stays as it is.
     */
    @SuppressWarnings("unchecked")
    public V setValueAt(int index, V value) {
        V old = (V) array[(index << 1) + 1];
        array[(index << 1) + 1] = value;
        return old;
    }

    @SuppressWarnings("unchecked")
    public V removeAt(int index) {
        V old = (V) array[(index << 1) + 1];
        // With size 3 and index 1, this copies slots 4 and 5 over slots 2 and 3. size then becomes
        // 2, and slots 4 and 5 are cleared so no stale pair remains past the end.
        System.arraycopy(array, (index + 1) << 1, array, index << 1, (size - index - 1) << 1);
        size--;
        array[size << 1] = null;
        array[(size << 1) + 1] = null;
        return old;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int index = indexOfKey(key);
        // Returns null both for a missing key and for a key mapped to null.
        return index >= 0 ? (V) array[(index << 1) + 1] : null;
    }

    public V put(K key, V value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        // When the array is full, capacity doubles with a floor of 4 pairs: 0 becomes 4, then 8,
        // then 16.
        if (size == array.length >> 1) {
            ensureCapacity(Math.max(4, size * 2));
        }
        array[size << 1] = key;
        array[(size << 1) + 1] = value;
        size++;
        return null;
    }

    public V remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public void clear() {
        // Keeps the array's length, so later puts reuse the room.
        Arrays.fill(array, null);
        size = 0;
    }
}
