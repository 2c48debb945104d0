/*
 * Caches values behind soft references in a separate index map, not in the inherited HashMap
 * storage. Each put wraps the value in a SoftEntry registered with one shared reference queue.
 * Before answering, get, containsKey and put drain that queue, so index entries whose values the
 * collector reclaimed are dropped.
 */
package app.cache;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

/**
 * 软引用的HashMap。
 * 软引用就是在当系统内存不足的时候，这些引用将会被回收。
 */
public class SoftValueMap<K, V> extends HashMap<K, V> {

    public static final long serialVersionUID = -6107721000870689899L;

    public HashMap<K, SoftEntry<K, V>> index;

    public ReferenceQueue<V> queue;

    public SoftValueMap() {
        this.index = new HashMap<K, SoftEntry<K, V>>();
        this.queue = new ReferenceQueue<V>();
    }

    @SuppressWarnings("unchecked")
    public final void expungeStaleEntries() {
        SoftEntry<K, V> entry;
        while ((entry = (SoftEntry<K, V>) queue.poll()) != null) {
            // Remove only when the index still holds this exact entry; if the key was put again,
            // the newer entry must survive the older one's reclamation.
            if (index.get(entry.getKey()) == entry) {
                index.remove(entry.getKey());
            }
        }
    }

    public void clearAll() {
        this.expungeStaleEntries();
        this.index.clear();
        // System.gc and runFinalization are only requests; whether the released values are
        // reclaimed is up to the runtime.
        System.gc();
        System.runFinalization();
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

        SoftEntry<K, V> entry = this.index.get(key);
        if (entry != null) {
            // The referent may already be cleared, so a key that is present can still yield null,
            // the same as an absent key.
            value = entry.get();
        }
        return value;
    }

    @Override
    public V put(K key, V value) {
        SoftEntry<K, V> entry = new SoftEntry<K, V>(key, value, this.queue);
        index.put(key, entry);

        this.expungeStaleEntries();
        return null;
    }

    @Override
    public V remove(Object key) {
        SoftEntry<K, V> entry = this.index.remove(key);
        if (entry != null) {
            return entry.get();
        }
        return null;
    }
}
