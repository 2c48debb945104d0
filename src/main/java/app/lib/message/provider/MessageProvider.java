package app.lib.message.provider;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

import app.message2.MessageDao;
import app.net.api.ApiCallback;
import app.router.ActionProvider2;
import com.app.message.plugin.BaseMessagePlugin;
import com.app.plugin.BasePlugin;

/**
 * The message plugin's operations: serverOperation talks to the message channel's REST API
 * (BaseMessagePlugin; a customised app registers its own subclass in its place, as
 * InitActivityServiceImpl does with MessagePlugin), localOperation reads the list kept in the local
 * Frame_Message table (getLastMsg).
 */
public class MessageProvider extends ActionProvider2 {
    @Override
    public void registerActions() {
        registerAction("serverOperation", new BaseMessagePlugin());
        registerAction("localOperation", new LocalOperation());
    }

    static final class LocalOperation extends BasePlugin {
        @Override
        public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
            if (!checkNotNull(params, callback)) {
                return;
            }
            if ("getLastMsg".equalsIgnoreCase(params.get("method"))) {
                JsonObject result = new JsonObject();
                try {
                    result.add("infolist", new Gson().toJsonTree(MessageDao.queryAll()));
                } catch (RuntimeException | LinkageError e) {
                    // the encrypted message database could not be opened
                    if (callback != null) {
                        callback.onFailure(-1, e.getMessage(), null);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResponse(result);
                }
            } else {
                dataError(callback);
            }
        }
    }
}
