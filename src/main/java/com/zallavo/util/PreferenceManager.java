/*
 * Reads and writes typed values in named SharedPreferences files through the application context
 * held in AppGlobals. get() picks the typed getter from the runtime class of the default value,
 * and save() picks the putter from the class of the value. The Global variants fix the file to
 * NotifyPrefs.spFileName. Lists are kept as a JSON string: saveList() serialises them with Gson,
 * and getList() reads the string back with a "[]" default and parses it.
 */
package com.zallavo.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.common.AppGlobals;
import app.notify.NotifyPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@Keep
public class PreferenceManager {

    /**
     * 获取SharedPreference保存的数据
     * @param fileName SP名称
     * @param key key
     * @param defValue 默认值
     * @return 对应的值
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String fileName, String key, T defValue) {
        // Any failure ends in the catch and yields the default, including a ClassCastException
        // that SharedPreferences throws when the stored value has a different type than the
        // default.
        try {
            // Without a context nothing can be read, so the default comes back unchanged.
            if (AppGlobals.appContext == null) return defValue;
            SharedPreferences spf = AppGlobals.appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // The branch is chosen from defValue, so a null default matches no branch and null is
            // returned. A default of an unsupported type, such as a Double, is returned without
            // reading anything.
            if (defValue instanceof String) {
                defValue = (T) spf.getString(key, defValue.toString());
            } else if (defValue instanceof Integer) {
                defValue = (T) Integer.valueOf(spf.getInt(key, (Integer) defValue));
            } else if (defValue instanceof Long) {
                defValue = (T) Long.valueOf(spf.getLong(key, (Long) defValue));
            } else if (defValue instanceof Float) {
                defValue = (T) Float.valueOf(spf.getFloat(key, (Float) defValue));
            } else if (defValue instanceof Boolean) {
                defValue = (T) Boolean.valueOf(spf.getBoolean(key, (Boolean) defValue));
            } else if (defValue instanceof Set) {
                defValue = (T) spf.getStringSet(key, (Set) defValue);
            }
            return defValue;
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * 获取Global全局配置
     * @param key 对应key
     * @param defValue 默认值
     * @return 结果值
     */
    public static <T> T getGlobal(String key, T defValue) {
        return get(NotifyPrefs.spFileName, key, defValue);
    }


    public static <T> List<T> getList(String fileName, String key, Class<T> cls) {
        try {
            Type type = null;
            // String lists get a concrete type token; any other class falls back to a token built
            // from the type variable T.
            if (cls == String.class) {
                type = new TypeToken<List<String>>() {
                }.getType();
            }
            if (type == null) type = new TypeToken<List<T>>() {
            }.getType();
            // A missing key reads as "[]", so an absent list parses to an empty list; a malformed
            // string throws, and the catch returns null.
            String jsonStr = get(fileName, key, "[]");
            return new Gson().fromJson(jsonStr, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 删除SharedPreference保存的数据
     * @param fileName fileName
     */
    public static boolean remove(String fileName, String key) {
        // commit() writes synchronously, so the returned flag reports whether the removal reached
        // storage.
        SharedPreferences.Editor editor =
                AppGlobals.appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                        .edit();
        editor.remove(key);
        return editor.commit();
    }

    /**
     * 删除Global全局配置
     * @param key 对应Key
     * @return 删除结果
     */
    public static boolean removeGlobal(String key) {
        return remove(NotifyPrefs.spFileName, key);
    }

    /**
     * 以SharedPreference保存数据
     * @param fileName SP名称
     * @param key key
     * @param obj 对应值
     */
    @SuppressWarnings("unchecked")
    public static void save(String fileName, String key, Object obj) {
        SharedPreferences.Editor editor =
                AppGlobals.appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                        .edit();

        // The runtime class of the value picks the putter. null or any other type, such as a List,
        // matches no branch, so the commit stores nothing; lists go through saveList() instead.
        if (obj instanceof String) {
            editor.putString(key, obj.toString());
        } else if (obj instanceof Integer) {
            // Numbers and booleans pass through toString and are parsed back, e.g. Integer 42
            // becomes "42" and is stored as 42.
            editor.putInt(key, Integer.parseInt(obj.toString()));
        } else if (obj instanceof Long) {
            editor.putLong(key, Long.parseLong(obj.toString()));
        } else if (obj instanceof Float) {
            editor.putFloat(key, Float.parseFloat(obj.toString()));
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, Boolean.parseBoolean(obj.toString()));
        } else if (obj instanceof Set) {
            editor.putStringSet(key, (Set<String>) obj);
        }
        editor.commit();
    }

    /**
     * 保存Global全局配置
     * @param key 对应Key
     * @param obj 对应值
     */
    public static void saveGlobal(String key, Object obj) {
        save(NotifyPrefs.spFileName, key, obj);
    }


    public static <T> void saveList(String fileName, String key, List<T> list) {
        // A null list is stored as "[]", which getList() later reads as an empty list.
        List<T> objectList = list;
        if (objectList == null) {
            objectList = new ArrayList<>();
        }
        save(fileName, key, new Gson().toJson(objectList));
    }
}
