/*
 * Keeps at most maxCapacity entries and drops the least recently accessed entry once an insertion
 * pushes the size past that limit. get and put each run under the write lock of a read-write lock
 * that belongs to this map.
 */
package com.qihoo.miniapp.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LRUHashMap<K, V> extends LinkedHashMap<K, V> {

    public static final float DEFAULT_LOAD_FACTOR = 0.75f;

    public final int maxCapacity;
    public Lock lock = new ReentrantLock();
    public ReentrantReadWriteLock globeLock;
    public Lock writeLock;
    public Lock readLock;

    public LRUHashMap(int maxCapacity) {
        // The third argument true orders entries by access, so each get or put moves that key to
        // the end, and the first entry is the least recently used one.
        super(maxCapacity, DEFAULT_LOAD_FACTOR, true);
        this.maxCapacity = maxCapacity;
        globeLock = new ReentrantReadWriteLock();
        writeLock = globeLock.writeLock();
        readLock = globeLock.readLock();
    }

    @Override
    public V get(Object key) {
        try {
            // get takes the write lock and not the read lock because, in access order, a lookup
            // relinks the entry and so changes the map.
            writeLock.lock();
            return super.get(key);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public V put(K key, V value) {
        try {
            writeLock.lock();
            return super.put(key, value);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // LinkedHashMap calls this after each put. With maxCapacity 2, a third distinct key makes
        // the size 3, so the eldest entry is removed and 2 remain.
        return size() > maxCapacity;
    }

}
