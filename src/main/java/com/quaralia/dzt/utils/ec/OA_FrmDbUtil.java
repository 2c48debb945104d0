/*
 * Lets the page read and write single string entries in the shared AppConfig2.store. A missing
 * "key" or "value" parameter becomes "", and the write echoes the stored value back as "result".
 */
package com.quaralia.dzt.utils.ec;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;

import app.ui.style.AppConfig2;
import app.jsbridge.BridgeApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import lib.common.bridge.result.json.util.JsonEventBuilder;

public class OA_FrmDbUtil implements BridgeApi {
    public void getValueByKey(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function) {
        JsonObject obj = new JsonObject();
        String key = param.get("key") == null ? "" : param.get("key").getAsString();
        String value = AppConfig2.store.get(key);
        obj.addProperty("result", value);
        function.invoke(JsonEventBuilder.builder.success(obj));
    }

    public void setValueByKey(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function) {
        String key = param.get("key") == null ? "" : param.get("key").getAsString();
        String value = param.get("value") == null ? "" : param.get("value").getAsString();
        AppConfig2.store.put(key, value);
        JsonObject obj = new JsonObject();
        obj.addProperty("result", value);
        function.invoke(JsonEventBuilder.builder.success(obj));
    }
}
