package app.router;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

import app.net.api.ApiCallback;

/**
 * One operation that the component Router dispatches to, registered under a name in an
 * ActionProvider2. The answer goes to the callback.
 */
public abstract class Action {

    public abstract void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback);

    /**
     * The form with a payload; an action that takes none answers as without it.
     */
    public void invoke(Context context, Map<String, String> params, Object data, ApiCallback<JsonObject> callback) {
        invoke(context, params, callback);
    }
}
