/*
 * Typed read and write helpers over the app's SharedPreferences files, plus builders for keys
 * scoped by user and enterprise. Reads choose the getter from the runtime type of the default
 * value. Writes choose the putter from the value's type and commit synchronously. The
 * tool_preference and message_lock files have shortcut methods.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

@SuppressWarnings({"unchecked", "JavaDoc"})
public class PreferenceUtils {

    public static String watermarkConfigPrefix = "watermark_config_";

    public static String workbenchAppPrefix = "workbench_app_";

    public static String messageLockConfigPrefix = "message_lock_config_";

    // Empties the whole message_lock file. It uses apply, which writes in the background, unlike
    // the commit used by the other writers.
    public static void clearMessageLock() {
        SharedPreferences devicesLock = AppGlobals.appContext.getSharedPreferences("message_lock", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = devicesLock.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 生成"main_image_url_"+loginUserId+"_"+enterpriseId
     */
    public static String mainImageUrlKey(long loginUserId, long enterpriseId) {
        // Example: user 12 in enterprise 34 gives main_image_url_12_34.
        return "main_image_url_" + loginUserId + "_" + enterpriseId;
    }

    /**
     * 根据loginId和enterpriseId 生成相应的message_lock_config_loginId_enterpriseId
     */
    public static String messageLockConfigKey(long loginId, long enterpriseId) {
        // The prefix is a mutable public field, so keys built before and after a change to it
        // differ.
        return messageLockConfigPrefix + loginId + "_" + enterpriseId;
    }

    public static String workbenchAppKey(long loginId, long enterpriseId) {
        return workbenchAppPrefix + loginId + "_" + enterpriseId;
    }

    // A null default matches no branch and is returned without reading. If the stored value has a
    // different type from the default, the getter throws; the exception is printed and the default
    // is returned. Supported types are String, Integer, Long, Float, Boolean and Set of strings.
    public static <T> T getPreference(String preferenceName, String key, T defaultValue) {
        try {
            SharedPreferences preference = AppGlobals.appContext
                    .getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            T h;
            if (defaultValue instanceof String) {
                h = (T) (preference.getString(key, defaultValue.toString()));
            } else if (defaultValue instanceof Integer) {
                h = (T) Integer.valueOf(preference.getInt(key, (Integer) defaultValue));
            } else if (defaultValue instanceof Long) {
                h = (T) Long.valueOf(preference.getLong(key, (Long) defaultValue));
            } else if (defaultValue instanceof Float) {
                h = (T) Float.valueOf(preference.getFloat(key, (Float) defaultValue));
            } else if (defaultValue instanceof Boolean) {
                h = (T) Boolean.valueOf(preference.getBoolean(key, (Boolean) defaultValue));
            } else if (defaultValue instanceof Set) {
                h = (T) preference.getStringSet(key, (Set<String>) defaultValue);
            } else {
                h = defaultValue;
            }
            return h;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static <T> T getToolPreference(String key, T defaultValue) {
        return getPreference("tool_preference", key, defaultValue);
    }

    public static <T> T getMessageLockPreference(String key, T defaultValue) {
        return getPreference("message_lock", key, defaultValue);
    }

    /**
     * 移除指定配置中的key
     *
     * @return 提交是否成功
     */
    public static boolean removePreference(String preferenceName, String key) {
        SharedPreferences preference = AppGlobals.appContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.remove(key);
        // Writes synchronously and returns false when the write to disk fails.
        return edit.commit();
    }

    public static boolean removeToolPreference(String key) {
        return removePreference("tool_preference", key);
    }

    // A null value or an unlisted type puts nothing, yet the commit still runs. Numbers go through
    // toString and parse, which gives back the same value.
    public static void putPreference(String preferenceName, String key, Object value) {
        SharedPreferences preference = AppGlobals.appContext
                .getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        if (value instanceof String) {
            edit.putString(key, value.toString());
        } else if (value instanceof Integer) {
            edit.putInt(key, Integer.parseInt(value.toString()));
        } else if (value instanceof Long) {
            edit.putLong(key, Long.parseLong(value.toString()));
        } else if (value instanceof Float) {
            edit.putFloat(key, Float.parseFloat(value.toString()));
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, Boolean.parseBoolean(value.toString()));
        } else if (value instanceof Set) {
            edit.putStringSet(key, (Set<String>) value);
        }
        // Writes synchronously, and the result is ignored.
        edit.commit();
    }

    public static void putToolPreference(String key, Object value) {
        putPreference("tool_preference", key, value);
    }

    public static void putMessageLockPreference(String key, Object value) {
        putPreference("message_lock", key, value);
    }
}
