/*
 * Holds objects in a process-wide concurrent map under string keys, so a caller can pass a key and
 * another part of the code can fetch or remove the real object later.
 */
package com.qihoo.miniapp.utils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 参数数据的传递管理器
 * <p>
 * put数据后返回key，拿到key后可获取真实数据
 */
public class ParamDatasTransferManager {
    /**
     * The single shared instance is created eagerly when the class loads.
     */
    public static ParamDatasTransferManager instance = new ParamDatasTransferManager();

    public static ParamDatasTransferManager getInstance() {
        return instance;
    }

    /**
     * key-参数对象
     * <p>
     * 如果此map过大，可以使用{@link android.util.LruCache}代替
     */
    public Map<String, Object> datasMap = new ConcurrentHashMap<>();

    public void clear() {
        datasMap.clear();
    }

    public <T> T getDatas(String key) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) datasMap.get(key);
    }

    public String putDatas(Object object) {
        String key = UUID.randomUUID().toString();
        // A new key is returned even when the object is null and nothing is stored, so getDatas
        // with that key gives null.
        putDatas(key, object);
        return key;
    }

    public <T> T remove(String key) {
        // An absent key gives null; a present key removes the entry and returns its object.
        if (datasMap != null && datasMap.containsKey(key)) {
            return (T) datasMap.remove(key);
        }
        return null;
    }

    public void putDatas(String key, Object object) {
        // ConcurrentHashMap rejects null values, so a null object is skipped here.
        if (object == null) {
            return;
        }
        datasMap.put(key, object);
    }
}
