/*
 * Soft reference to a cached value that keeps its key, so a reference taken from the queue can be
 * traced back to its map entry.
 */
package app.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public class SoftEntry<K, V> extends SoftReference<V> {

    public K key;

    public SoftEntry(K key, V value, ReferenceQueue<? super V> q) {
        super(value, q);
        this.key = key;
    }

    public K getKey() {
        return key;
    }
}
