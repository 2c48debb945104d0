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

    /**
     * An action runs only with its parameters and the "method" that names the operation; without
     * them the callback is answered with a failure and false is returned.
     */
    protected boolean checkNotNull(Map<String, String> params, ApiCallback<JsonObject> callback) {
        if (params == null || params.get("method") == null) {
            if (callback != null) {
                callback.onFailure(-1, params == null ? "params is null" : "method is null", null);
            }
            return false;
        }
        return true;
    }

    /**
     * A value that an operation needs: without it the callback is answered with a failure and false is
     * returned.
     */
    protected boolean checkNotNull(Object value, ApiCallback<JsonObject> callback) {
        if (value == null) {
            if (callback != null) {
                callback.onFailure(-1, "data is null", null);
            }
            return false;
        }
        return true;
    }

    /**
     * Answers an operation whose method or values the action does not know with a failure.
     */
    protected void dataError(ApiCallback<JsonObject> callback) {
        if (callback != null) {
            callback.onFailure(-1, "data error", null);
        }
    }
}
