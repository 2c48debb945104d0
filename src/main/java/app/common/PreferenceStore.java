package app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值存储（SharedPreferences "app_preference_store"），值均为字符串，未保存的键读出空串。
 * 方法为静态方法，也可经 INSTANCE / instance 调用。
 */
public final class PreferenceStore {
    public static final PreferenceStore INSTANCE = new PreferenceStore();
    public static final PreferenceStore instance = INSTANCE;

    private static final String NAME = "app_preference_store";

    private PreferenceStore() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static String get(String key) {
        return getString(key);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static String getValue(String key) {
        return getString(key);
    }

    public static void setValue(String key, String value) {
        putString(key, value);
    }

    // the same reads and writes under the other names callers use
    public static String getConfigValue(String key) {
        return getString(key);
    }

    public static void setConfigValue(String key, String value) {
        putString(key, value);
    }

    /** Notes in the log the value stored under key (e.g. the full-text search address the robot opens), and returns it. */
    public static String record(String key) {
        String value = getString(key);
        android.util.Log.i("PreferenceStore", key + " = " + value);
        return value;
    }

    public static String getPS(String key) {
        return getString(key);
    }

    public static void setPS(String key, String value) {
        putString(key, value);
    }

    public static void save(String key, String value) {
        putString(key, value);
    }

    public static void putValue(String key, String value) {
        putString(key, value);
    }

    public static void removeValue(String key) {
        remove(key);
    }
}
