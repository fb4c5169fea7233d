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
    public Object[] d;
    /**
     * The number of pairs.
     */
    public int f;

    public SimpleArrayMap() {
        this(0);
    }

    public SimpleArrayMap(int capacity) {
        d = new Object[capacity << 1];
    }

    public SimpleArrayMap(SimpleArrayMap map) {
        this(map.f);
        System.arraycopy(map.d, 0, d, 0, map.f << 1);
        f = map.f;
    }

    /**
     * Makes room for that many pairs.
     */
    public void d(int capacity) {
        if (d.length < capacity << 1) {
            d = Arrays.copyOf(d, capacity << 1);
        }
    }

    /**
     * The index of the key, or -1.
     */
    public int g(Object key) {
        for (int index = 0; index < f; index++) {
            if (Objects.equals(key, d[index << 1])) {
                return index;
            }
        }
        return -1;
    }

    /**
     * The index of the first pair holding the value, or -1.
     */
    public int i(Object value) {
        for (int index = 0; index < f; index++) {
            if (Objects.equals(value, d[(index << 1) + 1])) {
                return index;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    public V m(int index, V value) {
        V old = (V) d[(index << 1) + 1];
        d[(index << 1) + 1] = value;
        return old;
    }

    @SuppressWarnings("unchecked")
    public V l(int index) {
        V old = (V) d[(index << 1) + 1];
        System.arraycopy(d, (index + 1) << 1, d, index << 1, (f - index - 1) << 1);
        f--;
        d[f << 1] = null;
        d[(f << 1) + 1] = null;
        return old;
    }

    public int size() {
        return f;
    }

    public boolean isEmpty() {
        return f == 0;
    }

    public boolean containsKey(Object key) {
        return g(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return i(value) >= 0;
    }

    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int index = g(key);
        return index >= 0 ? (V) d[(index << 1) + 1] : null;
    }

    public V put(K key, V value) {
        int index = g(key);
        if (index >= 0) {
            return m(index, value);
        }
        if (f == d.length >> 1) {
            d(Math.max(4, f * 2));
        }
        d[f << 1] = key;
        d[(f << 1) + 1] = value;
        f++;
        return null;
    }

    public V remove(Object key) {
        int index = g(key);
        return index >= 0 ? l(index) : null;
    }

    public void clear() {
        Arrays.fill(d, null);
        f = 0;
    }
}
