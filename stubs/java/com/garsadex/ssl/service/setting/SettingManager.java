/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry): the SDK's settings of the
 * current login (e.g. "settings.userName"), kept in memory.
 */
package com.garsadex.ssl.service.setting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    private SettingManager() {
    }

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public Object get(String key, Object defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value;
    }

    public void set(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
