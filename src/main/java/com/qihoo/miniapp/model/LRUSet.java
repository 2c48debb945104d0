/*
 * Keeps a set of elements ordered by when each was last added. The elements are the keys of an
 * access-ordered LRUHashMap, and every value is the shared PRESENT marker. add, remove, getFirst
 * and getLast take this set's own read-write lock, and the put inside add also takes the map's own
 * write lock. Nothing is ever evicted, so the capacity passed in only sets the map's initial size.
 */
package com.qihoo.miniapp.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 最近最少使用类
 */
public class LRUSet<E> implements Iterable<E> {

    public transient LRUHashMap<E, Object> lruHashMap;
    public Lock lock = new ReentrantLock();
    public ReentrantReadWriteLock globeLock;
    public Lock writeLock;
    public Lock readLock;

    public static final Object PRESENT = new Object();

    public LRUSet(int maxCapacity) {
        // Returning false here turns off the size limit of LRUHashMap, so elements stay until
        // remove or clear takes them out.
        lruHashMap = new LRUHashMap<E, Object>(maxCapacity) {
            @Override
            public boolean removeEldestEntry(Map.Entry eldest) {
                return false;
            }
        };
        globeLock = new ReentrantReadWriteLock();
        writeLock = globeLock.writeLock();
        readLock = globeLock.readLock();
    }

    /**
     * 更新缓存，将数据缓存到集合中
     *
     * @param e 要存入到集合中的参数
     * @return 返回是否添加成功，如果返回false，表示已经存在该元素
     */
    public boolean add(E e) {
        try {
            writeLock.lock();
            // put returns the old value, which is PRESENT when the key is already held. A repeated
            // add therefore returns false, but it still moves the element to the end of the order.
            return lruHashMap.put(e, PRESENT) == null;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 清除集合内部的所有数据
     */
    public void clear() {
        lruHashMap.clear();
    }

    /**
     * 判断集合中是否存在与传入参数相等的元素
     *
     * @param o 要判断是否在集合中存在的参数
     * @return 返回是否存在
     */
    public boolean contains(E o) {
        // containsKey does not count as an access, so checking membership leaves the order
        // unchanged.
        return lruHashMap.containsKey(o);
    }

    /**
     * 返回第一个对象
     *
     * @return 返回元素
     */
    public E getFirst() {
        try {
            readLock.lock();
            Iterator<E> iterator = lruHashMap.keySet().iterator();
            // On an empty set, next throws NoSuchElementException. Otherwise this returns the
            // element that was added or re-added longest ago.
            return iterator.next();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 返回集合的最后一个元素
     *
     * @return 返回集合的最后一个元素
     */
    public E getLast() {
        try {
            readLock.lock();
            E e = null;
            Iterator<E> iterator = lruHashMap.keySet().iterator();
            // Walks every key, so the cost grows with the size. An empty set returns null here,
            // unlike getFirst.
            while (iterator.hasNext()) {
                e = iterator.next();
            }
            return e;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 返回集合是否未包含任何元素
     *
     * @return 返回集合是否未包含任何元素
     */
    public boolean isEmpty() {
        return lruHashMap.isEmpty();
    }

    /**
     * 返回迭代器
     *
     * @return 返回迭代器
     */
    public Iterator<E> iterator() {
        return lruHashMap.keySet().iterator();
    }

    /**
     * 删除集合内与传入参数相等的元素
     *
     * @param o 要删除的对象
     * @return 返回是否删除成功
     */
    public boolean remove(E o) {
        try {
            writeLock.lock();
            // Every stored value is PRESENT, so this is true exactly when the element was present.
            // An absent element gives null and therefore false.
            return lruHashMap.remove(o) == PRESENT;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 返回集合的大小
     *
     * @return 返回集合的大小
     */
    public int size() {
        return lruHashMap.size();
    }

    /**
     * 依次将集合内的元素放入列表中，并返回
     *
     * @return 列表对象
     */
    public ArrayList<E> toArrayList() {
        ArrayList<E> list = new ArrayList<>(size());
        Iterator<E> iterator = iterator();
        // Takes size() elements from the iterator, in the same order that getFirst and getLast
        // use.
        for (int i = 0; i < size(); i++) {
            list.add(iterator.next());
        }
        return list;
    }

}
