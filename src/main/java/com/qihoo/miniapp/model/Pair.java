package com.qihoo.miniapp.model;

/**
 * Two values handed back together, such as a process index and whether its last page is cleared.
 */
public class Pair<K, V> {

    private final K key;
    private final V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Pair{" + key + ", " + value + "}";
    }
}
