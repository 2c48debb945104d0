package app.core.config;

import app.notify.NotifyPrefs;

/**
 * App settings kept in preferences. The unlock settings ("ng", "np", "lock_time") live in the
 * same preference file as the gesture pattern that GestureInitActivity saves.
 */
public class AppConfig {
    public static String prefsName = NotifyPrefs.errTag;
}
