package com.taobao.weex.dom.binding;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for Weex's JSONUtils (the Weex SDK is served by no registry): parses JSON text into a
 * fastjson object, as the SDK does.
 */
public final class JSONUtils {

    private JSONUtils() {
    }

    public static JSONObject toJSON(String text) {
        return JSON.parseObject(text);
    }
}
