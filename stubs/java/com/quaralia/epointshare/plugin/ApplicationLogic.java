package com.quaralia.epointshare.plugin;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.util.Map;

import app.lib.plugin.application.PluginApplication2;
import app.net.api.ApiCallback;
import app.router.Action;
import app.router.ActionProvider2;
import app.router2.Router;

/**
 * Stand-in for the share SDK's "epointshare" plugin (a social-platform share SDK that no registry
 * serves): its provider's "epointShare" action takes "shareWithDialog" (title, content, url) and hands
 * them to Android's own share sheet, an ACTION_SEND chooser, in the place of the SDK's platform dialog.
 * It answers the "platform" "System": no social platform is reached, so no share waits for one.
 */
public class ApplicationLogic extends PluginApplication2 {
    public String pluginName = "epointshare";

    @Override
    public void onCreate() {
        super.onCreate();
        Router.getInstance().registerProvider(pluginName, "provider", new ActionProvider2() {
            @Override
            public void registerActions() {
                registerAction("epointShare", new Action() {
                    @Override
                    public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
                        if (!checkNotNull(params, callback)) {
                            return;
                        }
                        if (!"shareWithDialog".equals(params.get("method"))) {
                            dataError(callback);
                            return;
                        }
                        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                                .putExtra(Intent.EXTRA_SUBJECT, params.get("title"))
                                .putExtra(Intent.EXTRA_TEXT, params.get("content") + "\n" + params.get("url"));
                        context.startActivity(Intent.createChooser(send, params.get("title")));
                        JsonObject result = new JsonObject();
                        result.addProperty("platform", "System");
                        callback.onResponse(result);
                    }
                });
            }
        });
    }
}
