package com.quaralia.dailyrecords.plugin;

import android.content.Context;

import com.app.plugin.BasePlugin;
import com.google.gson.JsonObject;
import com.quaralia.dailyrecords.Records;

import java.util.Map;

import app.net.api.ApiCallback;
import app.router.ActionProvider2;

/**
 * "dailyrecords.provider.localOperation" with method "write": the "log" (JSON text) is kept by Records
 * under its "type" ("3" HTTP request, "6" operation, "8" applet enter/leave ...), written to the day's
 * file when the app goes to the background; "upload" (NetWorkStateReceiver, on Wi-Fi) sends the finished
 * days' files to the backend. Other methods are answered with a failure.
 */
public class DailyRecordsProvider extends ActionProvider2 {

    @Override
    public void registerActions() {
        registerAction("localOperation", new BasePlugin() {
            @Override
            public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
                if ("upload".equals(params.get("method"))) {
                    Records.upload();
                } else if ("write".equals(params.get("method"))) {
                    Records.record(params.get("type"), params.get("log"));
                } else {
                    dataError(callback);
                    return;
                }
                if (callback != null) {
                    callback.onResponse(new JsonObject());
                }
            }
        });
    }
}
