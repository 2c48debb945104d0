package app.base.main.push.core;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.HashMap;
import java.util.Map;

import app.common.AppContext;
import app.net.api.ApiCallback;
import app.provider.ServiceLocator;
import app.router2.Router;

/**
 * Registers this device with the push plugin ("epointpush.provider.operation", method
 * registerPush) once the main page opens for a signed-in user. Nothing happens when the push plugin
 * is not enabled.
 */
public final class PushManager {

    public static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    /**
     * @param callback told the plugin's answer; may be null
     */
    public void init(@Nullable ApiCallback<JsonObject> callback) {
        ICommonInfoProvider info = ServiceLocator.findService(ICommonInfoProvider.class);
        if (info == null || !info.isLogin() || !info.pluginEnable("epointpush")) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "registerPush");
        Router.getInstance().routeByPath(AppContext.getApplication(), "epointpush.provider.operation", params, callback);
    }
}
