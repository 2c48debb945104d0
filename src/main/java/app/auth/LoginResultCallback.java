/*
 * Adapts an API login result to one String callback, where an empty string means success and any
 * other text is the failure message.
 */
package app.auth;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

import app.common.AppContext;
import app.net.api.ApiCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

/** {@link LoginJumpManager} 登录方法回调，统一处理结果并转发给调用方。 */
public final class LoginResultCallback implements ApiCallback<JsonObject> {
    private final Function1<String, Unit> callback;

    public LoginResultCallback(Function1<? super String, Unit> callback) {
        // The cast only narrows the generic type; the callback is always invoked with a String.
        this.callback = (Function1<String, Unit>) callback;
    }

    @Override
    public void onResponse(@Nullable JsonObject response) {
        callback.invoke("");
    }

    @Override
    public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject response) {
        // A null or "" message becomes the login_fail string, so a failure never passes "" and
        // cannot look like success.
        String msg = errorMessage == null || errorMessage.length() == 0 ?
                AppContext.getContext().getString(R.string.login_fail) : errorMessage;
        callback.invoke(msg);
    }
}
