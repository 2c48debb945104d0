/*
 * Bounded map that evicts the least recently accessed entry once it holds more than capacity
 * entries, using LinkedHashMap's access order. get and put are serialized through the write lock
 * of a read-write lock.
 */
package app.logging2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LruCache2<K, V> extends LinkedHashMap<K, V> {

    public Lock writeLock;
    public Lock readLock;
    public final int capacity;
    public ReentrantReadWriteLock rwLock;

    public LruCache2(int capacity) {
        // true turns on access order, so each get moves the entry to the newest end.
        super(capacity, 0.75f, true);
        new ReentrantLock();
        rwLock=new ReentrantReadWriteLock();
        writeLock=rwLock.writeLock();
        readLock=rwLock.readLock();
        this.capacity = capacity;
    }

    @Override
    public V get(Object key) {
        // in access order get() relinks entries, so it needs exclusive access
        try {
            writeLock.lock();
            return super.get(key);
        }finally {
            writeLock.unlock();
        }
    }

    @Override
    public V put(K key, V value) {
        try{
            writeLock.lock();
            return super.put(key,value);
        }finally {
            writeLock.unlock();
        }
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // LinkedHashMap checks this after inserting a new key. For example, with capacity 2, put
        // A, put B, get A, put C evicts B, the least recently used entry.
        return size() > this.capacity;
    }


}
