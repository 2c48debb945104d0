/*
 * Hands objects between components through a process-wide concurrent map keyed by strings.
 * putAndGenerateKey stores a value under a random UUID key for the caller to pass on. The receiver
 * then reads the value with get or takes it out with remove. Entries stay in the map until they
 * are removed.
 */
package app.common;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * description： 按key暂存对象
 */
public class ObjectHolder {
    public static ObjectHolder instance = new ObjectHolder();

    public Map<String, Object> map = new ConcurrentHashMap<>();

    public ObjectHolder() {

    }

    public static ObjectHolder getInstance() {
        return instance;
    }

    /**
     * 通过key获取值
     */
    public <T> T get(String key) {
        if (key == null) {
            return null;
        }
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) map.get(key);
    }

    /**
     * stores the 'extra' value under a newly generated key.
     * @return the extras key
     */
    public String putAndGenerateKey(Object extra) {
        String extraId = UUID.randomUUID().toString();
        put(extraId, extra);
        return extraId;
    }

    public void put(String key, Object value) {
        // Null keys and null values are dropped without error, since ConcurrentHashMap rejects
        // both.
        if (value == null || key == null) {
            return;
        }
        map.put(key, value);
    }

    /**
     * remove a stored value
     */
    public <T> T remove(String key) {
        // Returns null both for a null key and for a key that is not stored.
        if (key == null || !map.containsKey(key)) {
            return null;
        }
        return (T) map.remove(key);
    }

}
