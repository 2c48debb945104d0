/*
 * Wraps one shared Gson with custom number adapters, and adds shallow JSON shape checks plus parse
 * and serialize helpers that use it.
 */
package com.qihoo.miniapp.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qihoo.miniapp.utils.gson.DoubleDefault1Adapter;
import com.qihoo.miniapp.utils.gson.IntegerDefault1Adapter;
import com.qihoo.miniapp.utils.gson.LongDefault1Adapter;

public class GsonUtil{
    /**
     * Gson looks up int and Integer separately, so each adapter is registered for both forms.
     */
    public static Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new IntegerDefault1Adapter())
            .registerTypeAdapter(int.class, new IntegerDefault1Adapter())
            .registerTypeAdapter(Double.class, new DoubleDefault1Adapter())
            .registerTypeAdapter(double.class, new DoubleDefault1Adapter())
            .registerTypeAdapter(Long.class, new LongDefault1Adapter())
            .registerTypeAdapter(long.class, new LongDefault1Adapter()).create();

    /**
     * Only the first and last characters are checked, with no trimming: " [1]" is false, while
     * "[x]" is true.
     */
    public static boolean checkJsonArray(String json) {
        return json.startsWith("[") && json.endsWith("]");
    }

    public static boolean checkJsonObject(String json) {
        return json.startsWith("{") && json.endsWith("}");
    }

    /**
     * Numeric fields of int, long or double types pass through the registered adapters.
     */
    public static <T> T parseJsonString(String json, Class<T> c) {
        return GSON.fromJson(json, c);
    }

    public static <T> String toJsonString(T obj) {
        return GSON.toJson(obj);
    }
}
