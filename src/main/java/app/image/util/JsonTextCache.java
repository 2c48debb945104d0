/*
 * Reads and writes strings by key in AppConfig2.PreferenceStore. Helpers turn Gson objects or
 * arrays into text and compare a stored value with new content. Every write path ends in
 * saveText(key, text, changed, needUid), which returns on an empty key or null text and otherwise
 * reaches saveIfChanged, the only method here that calls put. The WithDefaults methods fill in
 * omitted arguments by mask bits: 4 sets changed to true and 8 sets needUid to false, so mask 12
 * applies both defaults.
 */
package app.image.util;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.ui.style.AppConfig2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 通用文本/JSON 缓存工具
 * 用于对字符串或 Json 内容的保存与比较。
 */
public final class JsonTextCache {

    @NotNull
    public static final JsonTextCache INSTANCE = new JsonTextCache();

    /** The text saved under the key (the presenters' and pages' reads of their cached portal). */
    public String getText(@Nullable String key) {
        // Returns the same value as transformKey. The key itself is passed through unchanged.
        return transformKey(key);
    }

    /**
     * 读取指定 key 对应的已保存文本。
     * @param key 存储键
     * @return 已保存的文本
     */
    @NotNull
    public static String transformKey(@Nullable String key) {
        return AppConfig2.PreferenceStore.get(key);
    }

    /**
     * 比较给定 key 对应的已保存文本是否与提供的 jsonObject 文本一致。
     * @param key 存储键（若为空直接返回 false）
     * @param jsonObject 待比较的 JsonObject
     * @return 内容是否相同
     */
    public static boolean isSameJson(@Nullable String key, @Nullable JsonObject jsonObject) {
        // A null object, or a null toString result, is compared as the empty string.
        String text = jsonObject == null ? "" : jsonObject.toString() == null ? "" : jsonObject.toString();
        return isSameText(key, text);
    }

    /**
     * 比较给定 key 对应的已保存文本是否与提供的文本一致。
     * @param key 存储键（若为空或空串直接返回 false）
     * @param text 待比较文本
     * @return 文本是否相同
     */
    public static boolean isSameText(@Nullable String key, @Nullable String text) {
        // An empty key always compares false, even when text is empty too.
        if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            // TextUtils.equals treats two nulls as equal and otherwise compares contents.
            return TextUtils.equals(AppConfig2.PreferenceStore.get(key), text);
        }
    }

    /**
     * 判断指定 key 对应的文本是否为空或空串。
     * @param key 存储键
     * @return key 对应值是否为空
     */
    public static boolean isEmptyText(@Nullable String key) {
        return TextUtils.isEmpty(AppConfig2.PreferenceStore.get(key));
    }

    public static void saveJsonArray(@Nullable String key, @Nullable JsonElement jsonElement) {
        // Mask 12 means changed is true, so this overload writes only when the serialized array
        // differs from the stored text.
        saveJsonArrayWithDefaults(key, jsonElement, false, false, 12, (Object)null);
    }

    /**
     * So passing a JsonObject or null here overwrites a stored array with an empty string rather
     * than leaving it.
     */
    public static void saveJsonArray(@Nullable String key, @Nullable JsonElement jsonElement, boolean changed, boolean needUid) {
        // An element that is not an array is saved as an empty string.
        saveText(key, jsonElement == null || !jsonElement.isJsonArray() ? "" : jsonElement.getAsJsonArray().toString(), changed, needUid);
    }

    public static void saveJsonObject(@Nullable String key, @Nullable JsonObject jsonObject, boolean changed) {
        // Mask 8 only sets needUid to false. The caller's changed value is kept.
        saveJsonObjectWithDefaults(key, jsonObject, changed, false, 8, (Object)null);
    }

    public static void saveJsonObject(@Nullable String key, @Nullable JsonObject jsonObject, boolean changed, boolean needUid) {
        saveText(key, jsonObject == null ? "" : jsonObject.toString() == null ? "" : jsonObject.toString(), changed, needUid);
    }

    public static void saveText(@Nullable String key, @Nullable String text) {
        // Mask 12 makes the two-argument form write only on change, while the overload with
        // changed uses the caller's choice.
        saveTextWithDefaults(key, text, false, false, 12, (Object)null);
    }

    public static void saveText(@Nullable String key, @Nullable String text, boolean changed) {
        saveTextWithDefaults(key, text, changed, false, 8, (Object)null);
    }

    /**
     * 根据 changed 决定是否仅在内容发生变化时保存。
     *
     * @param key      存储键（若为空直接返回）
     * @param text     待保存文本（可为空）
     * @param changed  true 表示仅在内容变化时写入；false 表示总是写入
     * @param needUid  当前未使用
     */
    public static void saveText(@Nullable String key, @Nullable String text, boolean changed, boolean needUid) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // When changed is false, non-null text is always written. Null text is never written on
        // either path, so a stored value cannot be removed through these methods.
        if (!changed) {
            if (text != null) {
                INSTANCE.saveIfChanged(needUid, key, text);
            }
            return;
        }

        if (text == null) {
            return;
        }

        // When changed is true, the stored value is read first. If "a" is stored, saving "a" does
        // nothing and saving "b" writes.
        String oldStr = AppConfig2.PreferenceStore.get(key);
        String saveStr = TextUtils.equals(text, oldStr) ? null : text;
        if (saveStr == null) {
            return;
        }

        INSTANCE.saveIfChanged(needUid, key, text);
    }
    /**
     * Writes whenever key is non-empty. Any comparison happens in saveText before this is reached.
     */
    public final void saveIfChanged(boolean isSave, String key, String text) {
        if (((key == null || key.length() == 0) ? 1 : 0) == 0) {
            AppConfig2.PreferenceStore.put(key, text);
        }

    }
 public static void saveJsonArrayWithDefaults(String key, JsonElement jsonElement, boolean changed, boolean needUid, int mask, Object ignored) {
        if ((mask & 4) != 0) {
            changed = true;
        }

        if ((mask & 8) != 0) {
            needUid = false;
        }

        saveJsonArray(key, jsonElement, changed, needUid);
    }

    public static void saveJsonObjectWithDefaults(String key, JsonObject jsonObject, boolean changed, boolean needUid, int mask, Object ignored) {
        if ((mask & 4) != 0) {
            changed = true;
        }

        if ((mask & 8) != 0) {
            needUid = false;
        }

        saveJsonObject(key, jsonObject, changed, needUid);
    }
    public static void saveTextWithDefaults(String key, String text, boolean changed, boolean needUid, int mask, Object ignored) {
        if ((mask & 4) != 0) {
            changed = true;
        }

        if ((mask & 8) != 0) {
            needUid = false;
        }

        saveText(key, text, changed, needUid);
    }

}
