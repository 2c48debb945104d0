package app.router;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

import app.net.api.ApiCallback;

/**
 * An action that only answers with a failure: what the Router dispatches to when the requested
 * provider or action is not registered.
 */
public class ActionResult extends Action {

    public final int code;
    public final String message;

    public ActionResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
        if (callback != null) {
            callback.onFailure(code, message, null);
        }
    }
}
