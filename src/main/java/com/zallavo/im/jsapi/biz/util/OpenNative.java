/*
 * Bridge handler that opens an ARouter page named by the request. The JSON has a "name", which is
 * appended to "/act/", and a "param" object, each of whose entries becomes a Bundle string. If
 * either field is missing or has the wrong type, the exception is caught and printed, nothing is
 * opened, and no callback is sent.
 */
package com.zallavo.im.jsapi.biz.util;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import java.util.Map;

/**
 * des: 跳转到指定页面
 */

public class OpenNative extends AbsBridgeHandler {
    /**
     * A single static parser is shared by all instances.
     */
    public static JsonParser parser = new JsonParser();

    public OpenNative(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String json, WJCallbacks callbacks) {
        super.handler(json, callbacks);
        try {
            JsonObject jsonObject = parser.parse(json).getAsJsonObject();
            String name = jsonObject.get("name").getAsString();
            JsonObject jsonParams = jsonObject.get("param").getAsJsonObject();

            Bundle paramsMap = new Bundle();
            for (Map.Entry<String, JsonElement> entrySet : jsonParams.entrySet()) {
                JsonElement jsonElement = entrySet.getValue();
                // The default is the element's JSON text, which objects and arrays keep. For
                // {"a":1,"b":null,"c":{"d":2}}, a becomes "1", b becomes "" and c becomes
                // "{\"d\":2}".
                String str = jsonElement.toString();

                if (jsonElement.isJsonNull()) {
                    str = "";
                } else if (jsonElement.isJsonPrimitive()) {
                    // For a primitive, getAsString drops the JSON quoting, so "x" becomes x and
                    // true becomes "true".
                    str = jsonElement.getAsString();
                }
                paramsMap.putString(entrySet.getKey(), str);
            }

            // navigation() is called without a context, so ARouter starts the page with its own
            // context.
            ARouter.getInstance().build("/act/" + name).with(paramsMap).navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
