package app.collections;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {
    public MapCollections<K, V> k;

    public ArrayMap() {
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(SimpleArrayMap map) {
        super(map);
    }

    public final MapCollections<K, V> o() {
        // Created lazily once and reused, so entrySet, keySet and values all share one
        // MapCollections bound to this map.
        if (k == null) {
            k = new MapCollections<K, V>() {
                @Override
                public int d() {
                    return ArrayMap.this.f;
                }

                @Override
                public Object b(int index, int offset) {
                    // Each index spans two consecutive slots: index 3 with offset 1 reads slot 7.
                    return ArrayMap.this.d[(index << 1) + offset];
                }

                @Override
                public int e(Object key) {
                    return ArrayMap.this.g(key);
                }

                @Override
                public int f(Object value) {
                    return ArrayMap.this.i(value);
                }

                @Override
                public Map<K, V> c() {
                    // Returns this map itself, so the views operate on it directly.
                    return ArrayMap.this;
                }

                @Override
                public void g(K key, V value) {
                    // Writes go through put, so they follow the same rules as direct insertion.
                    ArrayMap.this.put(key, value);
                }

                @Override
                public V i(int index, V value) {
                    return ArrayMap.this.m(index, value);
                }

                @Override
                public void h(int index) {
                    ArrayMap.this.l(index);
                }

                @Override
                public void a() {
                    ArrayMap.this.clear();
                }
            };
        }
        return k;
    }

    public Set<Entry<K, V>> entrySet() {
        return o().l();
    }

    public Set<K> keySet() {
        return o().m();
    }

    public Collection<V> values() {
        return o().n();
    }

    public boolean p(Collection<?> collection) {
        return MapCollections.p(this, collection);
    }

    public void putAll(Map<? extends K, ? extends V> map) {
        // The argument is f plus the incoming size, e.g. 4 + 3 = 7. It is passed before any put.
        d(f + map.size());
        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
