package app.lib.push.provider;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

import app.lib.push.core.AppInitializer;
import app.net.api.ApiCallback;
import app.router.Action;
import app.router.ActionProvider2;

/**
 * Stand-in for the push component's provider ("epointpush.provider"), for want of its vendor SDKs:
 * the action "operation" takes "registerPush" (the main page, for a signed-in user) and
 * "unRegisterPush" (logout) and keeps whether this device is registered; no vendor is told.
 */
public class PushServiceProvider extends ActionProvider2 {

    private static boolean registered;

    public static boolean isRegistered() {
        return registered;
    }

    @Override
    public void registerActions() {
        registerAction("operation", new Action() {
            @Override
            public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
                if (!checkNotNull(params, callback)) {
                    return;
                }
                String method = params.get("method");
                if ("registerPush".equals(method) && AppInitializer.isInitialized()) {
                    registered = true;
                } else if ("unRegisterPush".equals(method)) {
                    registered = false;
                } else {
                    if (callback != null) {
                        callback.onFailure(-1, "unknown method " + method, null);
                    }
                    return;
                }
                if (callback != null) {
                    JsonObject result = new JsonObject();
                    result.addProperty("registered", registered ? 1 : 0);
                    callback.onResponse(result);
                }
            }
        });
    }
}
