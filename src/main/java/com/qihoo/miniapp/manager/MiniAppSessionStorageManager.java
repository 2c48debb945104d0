/*
 * Keeps per-app sessionStorage key/value pairs in memory, with one inner map per app id and a
 * running total of value bytes that setSessionStorageSync checks against a 5 MiB cap. One shared
 * instance is reached through Companion.get(), which creates it on first use. Set, remove and
 * clear each change the byte total together with the inner map, so the total matches the summed
 * UTF-8 size of the stored values.
 */
package com.qihoo.miniapp.manager;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MiniAppSessionStorageManager {

    /**
     * The outer key is the app id; each inner map is created by the first set for that app.
     */
    public final HashMap<String, HashMap<String, String>> miniAppSessionStorageManagerHashMap = new HashMap<>();
    /**
     * Total UTF-8 bytes of the values currently stored per app id; keys are not counted.
     */
    public final HashMap<String, Integer> miniAppSessionStorageSize = new HashMap<>();

    //最大的缓存
    public final int MAX_CACHE_SIZE = 5 * 1024 * 1024;

    public MiniAppSessionStorageManager() {
    }

    /**
     * Written only through Companion and stays null until the first get().
     */
    public static MiniAppSessionStorageManager instance;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {

        }

        private MiniAppSessionStorageManager getInstance() {
            if (instance == null) {
                instance = new MiniAppSessionStorageManager();
            }
            return instance;
        }

        private void setInstance(MiniAppSessionStorageManager miniAppSessionStorageManager) {
            instance = miniAppSessionStorageManager;
        }

        @NotNull
        public final MiniAppSessionStorageManager get() {
            // The check-and-create in getInstance runs under the Companion monitor, so concurrent
            // first calls share one instance.
            synchronized (this) {
                MiniAppSessionStorageManager instance = getInstance();
                if (instance != null) {
                    return instance;
                } else {
                    throw new NullPointerException();
                }
            }

        }
    }

    //获取sessionStorage的值
    @Nullable
    public final String getSessionStorageSync(@NotNull String appId, @NotNull String key) {
        // Returns null both when the app has no map yet and when the key is absent.
        HashMap<String, String> stringHashMap = miniAppSessionStorageManagerHashMap.get(appId);
        if (stringHashMap != null) {
            return stringHashMap.get(key);
        }
        return null;
    }

    //设置sessionStorage的值
    public final void setSessionStorageSync(@NotNull String appId, @NotNull String key, @NotNull String data) throws Exception {
        if (miniAppSessionStorageManagerHashMap.get(appId) == null) {
            miniAppSessionStorageManagerHashMap.put(appId, new HashMap<>());
        }
        //sessionStorage默认是5M大小
        if (!miniAppSessionStorageSize.containsKey(appId)) {
            miniAppSessionStorageSize.put(appId, 0);
        }

        // Both the inner map and the counter exist here because the two steps above create them.
        Integer sessionTotalSize = miniAppSessionStorageSize.get(appId);
        HashMap<String, String> currentMap = miniAppSessionStorageManagerHashMap.get(appId);
        String oldData = currentMap != null ? currentMap.get(key) : null;
        // Empty data adds nothing to the total. Example: "é" adds 2 bytes, "ab" adds 2.
        // The bytes of any value previously stored under the key are taken off first.
        if (sessionTotalSize != null) {
            // Example: with a total of 10 and "abc" (3 bytes) under the key, setting "é" gives 10
            // - 3 + 2 = 9. The cap is 5 * 1024 * 1024 = 5,242,880 bytes.
            sessionTotalSize = sessionTotalSize - utf8Size(oldData) + utf8Size(data);
            // The exception leaves both the stored value and the total unchanged, because neither
            // has been written yet.
            if (sessionTotalSize > MAX_CACHE_SIZE) {
                throw new Exception("Out of memory 5M");
            }
            miniAppSessionStorageSize.put(appId, sessionTotalSize);
        }
        //每次清除后要再次set
        HashMap<String, String> stringHashMap = miniAppSessionStorageManagerHashMap.get(appId);
        if (stringHashMap != null) {
            stringHashMap.put(key, data);
        }
    }

    //清除某一个sessionStorage的值
    public final void removeSessionStorageSync(@NotNull String appId, @NotNull String key) {
        HashMap<String, String> stringHashMap = miniAppSessionStorageManagerHashMap.get(appId);
        if (stringHashMap != null) {
            String removed = stringHashMap.remove(key);
            Integer sessionTotalSize = miniAppSessionStorageSize.get(appId);
            // Only a key that was present lowers the total; removing a missing key changes
            // nothing.
            if (removed != null && sessionTotalSize != null) {
                miniAppSessionStorageSize.put(appId, sessionTotalSize - utf8Size(removed));
            }
        }
    }

    /**
     * Null and empty strings count as 0 bytes.
     */
    private static int utf8Size(@Nullable String value) {
        return TextUtils.isEmpty(value) ? 0 : value.getBytes(StandardCharsets.UTF_8).length;
    }

    //清除所有sessionStorage的值
    public final void clearSessionStorageSync(@NotNull String appId) {
        // The total is reset only for apps that already have one, so clearing an unknown app adds
        // no entry.
        if (miniAppSessionStorageSize.containsKey(appId)) {
            miniAppSessionStorageSize.put(appId, 0);
        }
        // The inner map is emptied but kept, so later sets reuse it.
        HashMap<String, String> stringHashMap = miniAppSessionStorageManagerHashMap.get(appId);
        if (stringHashMap != null) {
            stringHashMap.clear();
        }
    }
}
