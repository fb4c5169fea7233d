/*
 * Turns any index-addressed store of key/value pairs into the three collection views of
 * java.util.Map. A subclass supplies the col* primitives over its storage. The views read the size
 * and the pairs through those primitives on every call, so they never copy and always follow later
 * changes. All three views share one iterator that walks the pairs by index and removes through
 * colRemoveAt, and the inherited remove of each view also works through that iterator.
 */
package app.collections;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * The entry set, key set and values of an index-based map, as live views over it.
 */
public abstract class MapCollections<K, V> {
    /**
     * Offset value that asks the iterator for whole entries instead of a key (0) or a value (1).
     */
    private static final int ENTRY = 2;

    public abstract int colGetSize();

    /**
     * Offset 0 reads the key of pair index, and offset 1 reads its value.
     */
    public abstract Object colGetEntry(int index, int offset);

    public abstract int colIndexOfKey(Object key);

    public abstract int colIndexOfValue(Object value);

    public abstract Map<K, V> colGetMap();

    public abstract void colPut(K key, V value);

    public abstract V colSetValue(int index, V value);

    public abstract void colRemoveAt(int index);

    public abstract void colClear();

    public Set<Map.Entry<K, V>> getEntrySet() {
        // Only iteration, size and clear are given. remove comes from AbstractCollection, which
        // walks the iterator and calls its remove. add throws UnsupportedOperationException.
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return new ArrayIterator<>(ENTRY);
            }

            @Override
            public int size() {
                return colGetSize();
            }

            @Override
            public void clear() {
                colClear();
            }
        };
    }

    public Set<K> getKeySet() {
        return new AbstractSet<K>() {
            @Override
            public Iterator<K> iterator() {
                return new ArrayIterator<>(0);
            }

            @Override
            public int size() {
                return colGetSize();
            }

            @Override
            public boolean contains(Object key) {
                // A negative index means absent, so contains costs one lookup instead of a walk
                // over the iterator.
                return colIndexOfKey(key) >= 0;
            }

            @Override
            public void clear() {
                colClear();
            }
        };
    }

    public Collection<V> getValues() {
        return new AbstractCollection<V>() {
            @Override
            public Iterator<V> iterator() {
                return new ArrayIterator<>(1);
            }

            @Override
            public int size() {
                return colGetSize();
            }

            @Override
            public boolean contains(Object value) {
                return colIndexOfValue(value) >= 0;
            }

            @Override
            public void clear() {
                colClear();
            }
        };
    }

    /**
     * Whether the map holds every element of the collection as a key.
     */
    public static <K, V> boolean containsAllHelper(Map<K, V> map, Collection<?> collection) {
        // An empty collection yields true, and the first absent key ends the walk.
        for (Object key : collection) {
            if (!map.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the pairs by index: offset 0 gives keys, 1 values, ENTRY entries.
     */
    private final class ArrayIterator<T> implements Iterator<T> {
        private final int offset;
        private int index;
        private boolean canRemove;

        ArrayIterator(int offset) {
            this.offset = offset;
        }

        @Override
        public boolean hasNext() {
            // The size is read again on every call, so removals through this iterator shrink the
            // bound.
            return index < colGetSize();
        }

        @Override
        @SuppressWarnings("unchecked")
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            int at = index++;
            canRemove = true;
            return (T) (offset == ENTRY ? new MapEntry(at) : colGetEntry(at, offset));
        }

        @Override
        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }
            // Stepping back undoes the advance made by next. With pairs k0, k1 and k2, next
            // returns k0 and leaves index at 1. remove then sets index to 0 and removes pair 0, so
            // k1 shifts into slot 0 and the following call returns k1 instead of skipping it.
            index--;
            colRemoveAt(index);
            // Allows one remove per next; a second remove throws IllegalStateException.
            canRemove = false;
        }
    }

    private final class MapEntry implements Map.Entry<K, V> {
        /**
         * Only the index is held, so the entry reads and writes whatever pair sits at that index
         * when it is called.
         */
        private final int index;

        MapEntry(int index) {
            this.index = index;
        }

        @Override
        @SuppressWarnings("unchecked")
        public K getKey() {
            return (K) colGetEntry(index, 0);
        }

        @Override
        @SuppressWarnings("unchecked")
        public V getValue() {
            return (V) colGetEntry(index, 1);
        }

        @Override
        public V setValue(V value) {
            return colSetValue(index, value);
        }
    }
}
