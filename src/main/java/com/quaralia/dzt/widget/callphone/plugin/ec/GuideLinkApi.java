/*
 * Bridge API variant that opens the manufacturer permission-guide list for a caller given as a
 * LifecycleOwner and reports success with an empty JSON object.
 */
package com.quaralia.dzt.widget.callphone.plugin.ec;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import app.jsbridge.BridgeApi;
import com.quaralia.dzt.widget.callphone.view.ManufacturerListActivity;
import com.google.gson.JsonObject;

import lib.common.bridge.result.json.util.JsonEventBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class GuideLinkApi implements BridgeApi {

    /***
     * 启动手机品牌权限设置
     */
    public void launch(LifecycleOwner output, JsonObject jsonObject, Function1<JsonObject, Unit> callback) {
        // The context comes from the fragment or from the activity itself. An owner of any other
        // type leaves it null.
        Context context = null;
        if (output instanceof Fragment){
            context = ((Fragment)output).getContext();
        } else if (output instanceof android.app.Activity){
            context = ((Activity)output);
        }
        ManufacturerListActivity.start(context);
        callback.invoke(JsonEventBuilder.builder.success(new JsonObject()));
    }
}
