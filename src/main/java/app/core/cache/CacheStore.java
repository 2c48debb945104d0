package app.core.cache;

import app.common.PreferenceStore;

/**
 * The app's key-value settings under the name these callers use: the same store as
 * {@link PreferenceStore} (values written by the H5 storage API under "ejs_" keys, the IM
 * server address, skin dates ...). Keys never written read as "".
 */
public final class CacheStore {
    private CacheStore() {
    }

    public static String get(String key) {
        return PreferenceStore.getString(key);
    }

    public static String getString(String key) {
        return PreferenceStore.getString(key);
    }

    public static void put(String key, String value) {
        PreferenceStore.putString(key, value);
    }
}
