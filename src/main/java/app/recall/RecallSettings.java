package app.recall;

import android.text.TextUtils;

import com.zallavo.util.PreferenceManager;

import app.common.PreferenceStore;

/**
 * The app's local settings store: per-key display levels (a {@link DisplayMode} kept by its ordinal)
 * and per-key text settings, kept in the SharedPreferences file {@link #SP_NAME}. FeatureSwitches reads
 * and writes the levels through its other name, {@link LocalSwitches}.
 */
public class RecallSettings {

    public static final String SP_NAME = "local_switches";

    private static final String LEVEL_PREFIX = "level_";
    private static final String SETTING_PREFIX = "setting_";

    /**
     * The stored level of the key, or NO_VALUE when none was stored.
     */
    public static DisplayMode getLevel(String key) {
        int value = PreferenceManager.get(SP_NAME, LEVEL_PREFIX + key, -1);
        if (value < 0) {
            return DisplayMode.NO_VALUE;
        }
        return DisplayMode.formValue(value);
    }

    public static void setLevel(String key, DisplayMode level) {
        PreferenceManager.save(SP_NAME, LEVEL_PREFIX + key, level.ordinal());
    }

    /**
     * The stored level, or SHOW_LOCAL (the local choice decides) when none was stored.
     */
    public static DisplayMode getLevelOrLocal(String key) {
        DisplayMode level = getLevel(key);
        return level.isNoValue() ? DisplayMode.SHOW_LOCAL : level;
    }

    public static boolean isVisible(String key) {
        return getLevelOrLocal(key).shouldShow();
    }

    /**
     * The text setting of the key: the one stored here, else the platform's configuration under the key
     * (the start parameters, which the launch caches); null when neither has one.
     */
    public static String getSetting(String key) {
        String value = PreferenceManager.get(SP_NAME, SETTING_PREFIX + key, "");
        value = TextUtils.isEmpty(value) ? PreferenceStore.getConfigValue(key) : value;
        return TextUtils.isEmpty(value) ? null : value;
    }

    public static void setSetting(String key, String value) {
        PreferenceManager.save(SP_NAME, SETTING_PREFIX + key, value);
    }

    /**
     * Seconds within which a sent message may be recalled, from the "recall_time" setting: negative
     * for no limit, 0 when recall is off. Without a valid setting there is no limit.
     */
    public static int getRecallTime() {
        String value = getSetting("recall_time");
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
