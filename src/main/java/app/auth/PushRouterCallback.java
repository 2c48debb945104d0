/*
 * Receives the IM plugin's answer to PushRouter.fetchPushPath and turns it into a router path
 * string, or "" when none is given. With a callback the path goes to it. With no callback, a
 * successful response is parked as PushRouter's pending path.
 */
package app.auth;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public final class PushRouterCallback implements ApiCallback<JsonObject> {

    public final Function1<String, Unit> callback;

    public PushRouterCallback(Function1<? super String, Unit> callback) {
        this.callback = (Function1<String, Unit>) callback;
    }

    @Override
    public void onFailure(int code, @Nullable String msg, @Nullable JsonObject errorBody) {
        Function1<String, Unit> function1 = this.callback;
        if (function1 == null) {
            return;
        }
        function1.invoke("");
    }

    @Override
    public void onResponse(@Nullable JsonObject jsonObject) {
        String string;
        JsonElement jsonElement;
        // A missing body, a missing "routerpath" key or a JSON-null value all fall back to "".
        if (jsonObject == null || (jsonElement = jsonObject.get("routerpath")) == null || jsonElement.isJsonNull() || (string = jsonElement.getAsString()) == null) {
            string = "";
        }
        Function1<String, Unit> function1 = this.callback;
        Unit unit = null;
        if (function1 != null) {
            function1.invoke(string);
            unit = Unit.INSTANCE;
        }
        // unit stays null only when there is no callback, and then this string overwrites
        // pendingPushPath; an empty answer therefore clears a parked path.
        if (unit == null) {
            PushRouter.instance.setPendingPushPath(string);
        }
    }
}
