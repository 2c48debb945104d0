package com.app.plugin;

import com.google.gson.JsonObject;

import app.net.api.ApiCallback;
import app.router.Action;

/**
 * A plugin operation reached through the component router: it answers its callback, and answers
 * a request with missing or unknown parameters through dataError.
 */
public abstract class BasePlugin extends Action {

    public void dataError(ApiCallback<JsonObject> callback) {
        if (callback != null) {
            callback.onFailure(-1, "\u53c2\u6570\u9519\u8bef", null);
        }
    }
}
