package app.lib.module.storage.store;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import app.common.AppContext;
import app.common.PreferenceStore;

/**
 * The values that H5 pages and applets share beyond one applet (ejs storage API): the business
 * values any page may set and read ("share" items), and the platform's own settings, which pages
 * only read. An applet's own values are in {@link EpthDetailStore}.
 */
public final class AppLogger {

    private static final String SHARE_STORE = "epth5_share";

    private AppLogger() {
    }

    private static SharedPreferences share() {
        return AppContext.get().getSharedPreferences(SHARE_STORE, Context.MODE_PRIVATE);
    }

    @Nullable
    public static String getShareValue(String key) {
        return share().getString(key, null);
    }

    public static void putShareValue(String key, String value) {
        share().edit().putString(key, value).apply();
    }

    public static void removeShareValue(String key) {
        share().edit().remove(key).apply();
    }

    /** A platform setting ("" when it is not set). */
    public static String getPlatformValue(String key) {
        return PreferenceStore.getValue(key);
    }
}
