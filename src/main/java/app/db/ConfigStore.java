package app.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.common.AppGlobals;

/**
 * Named string key-value stores kept in SharedPreferences: {@link #INSTANCE} holds the platform's
 * configuration values (the app's one store, PreferenceStore's file), and each applet or card keeps
 * its own store by name ({@link #forName}, {@link #forApp}, {@link #provider}). Keys never written
 * read as "".
 */
public final class ConfigStore {

    private static final String PREFIX = "config_store_";
    private static final Map<String, ConfigStore> STORES = new ConcurrentHashMap<>();

    public static final ConfigStore INSTANCE = new ConfigStore("app_preference_store");

    // hands out the store of an applet's local path
    public static final Provider provider = new Provider();

    private final String name;

    private ConfigStore(String name) {
        this.name = name;
    }

    public static ConfigStore forName(String name) {
        ConfigStore store = STORES.get(name);
        if (store == null) {
            store = new ConfigStore(PREFIX + name);
            ConfigStore prev = STORES.putIfAbsent(name, store);
            if (prev != null) {
                store = prev;
            }
        }
        return store;
    }

    public static ConfigStore of(String name) {
        return forName(name);
    }

    public static ConfigStore forApp(String appGuid) {
        return forName(appGuid);
    }

    private SharedPreferences prefs() {
        return AppGlobals.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs().getString(key, "");
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    public void putAll(Map<String, String> values) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, String> e : values.entrySet()) {
            editor.putString(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        editor.apply();
    }

    // a JSON object of parameters: each member under its name, strings as they are, others as JSON text
    public void putAll(JsonObject values) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, JsonElement> e : values.entrySet()) {
            JsonElement v = e.getValue();
            editor.putString(e.getKey(), v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        editor.apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public String read(String key) {
        return get(key);
    }

    public void write(String key, String value) {
        put(key, value);
    }

    public void writeAll(Map<String, String> values) {
        putAll(values);
    }

    public void writeAll(JsonObject values) {
        putAll(values);
    }

    public void clear(String key) {
        remove(key);
    }

    public String getValue(String key) {
        return get(key);
    }

    public String getConfigValue(String key) {
        return get(key);
    }

    public void setValue(String key, String value) {
        put(key, value);
    }

    public static final class Provider {
        private Provider() {
        }

        public ConfigStore get(String path) {
            return forName(path);
        }
    }
}
