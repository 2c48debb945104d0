/*
 * Same layout as the soft-value cache but with weak references, so a value goes at the next
 * collection once nothing else holds it. Values live in the index map, wrapped in WeakEntry
 * objects tied to one queue. get, containsKey and put drain that queue before answering.
 */
package app.cache;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

/**
 * 弱引用HashMap
 * 弱引用在垃圾回收的时候就会主动回收。
 *
 * 当key-value对应的弱引用无外界强引用时，该entry在下次GC的时候就会被释放掉。
 */
public class WeakValueMap<K, V> extends HashMap<K, V> {

    public static final long serialVersionUID = -6107721000870689899L;

    public HashMap<K, WeakEntry<K, V>> index;

    public ReferenceQueue<V> queue;

    public WeakValueMap() {
        this.index = new HashMap<K, WeakEntry<K, V>>();
        this.queue = new ReferenceQueue<V>();
    }

    @SuppressWarnings("unchecked")
    public final void expungeStaleEntries() {
        WeakEntry<K, V> entry;
        while ((entry = (WeakEntry<K, V>) queue.poll()) != null) {
            // Identity check: a key put again after this entry was created keeps its newer entry.
            if (index.get(entry.getKey()) == entry) {
                index.remove(entry.getKey());
            }
        }
    }

    @Override
    public boolean containsKey(Object key) {
        this.expungeStaleEntries();
        return index.containsKey(key);
    }

    @Override
    public V get(Object key) {
        this.expungeStaleEntries();

        V value = null;

        WeakEntry<K, V> entry = this.index.get(key);
        if (entry != null) {
            // Returns null both for an absent key and for a value already collected.
            value = entry.get();
        }
        return value;
    }

    @Override
    public V put(K key, V value) {
        WeakEntry<K, V> entry = new WeakEntry<K, V>(key, value, this.queue);
        index.put(key, entry);

        this.expungeStaleEntries();
        return null;
    }

    @Override
    public V remove(Object key) {
        WeakEntry<K, V> entry = this.index.remove(key);
        if (entry != null) {
            return entry.get();
        }
        return null;
    }
}
