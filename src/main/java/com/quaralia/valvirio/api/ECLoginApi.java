/*
 * Exposes three login bridge calls. dealLoginResult hands a token to a token login and answers
 * with a login mode through LoginModeCallback. isLogin reports the current login flag. saveToken
 * stores an SMS token and marks the user logged in through LoginCallback.
 */
package com.quaralia.valvirio.api;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.quaralia.app.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.jsbridge.BridgeApi;
import lib.common.bridge.result.json.util.JsonEventBuilder;
import app.auth.AuthManager2;
import app.common.AppContext;
import app.provider.ServiceLocator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 提供与登录相关的API。
 */
public class ECLoginApi implements BridgeApi{

    public void dealLoginResult(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject data, @Nullable final Function1<? super JsonObject, Unit> callback) {
        String pwdHash = null;
        // The token object is turned into its JSON text; when the field is absent, null is passed
        // to loginWithToken unchanged.
        if (data != null && data.get("token") != null) {
            JsonObject token = data.get("token").getAsJsonObject();
            if (token != null)
                pwdHash = token.toString();
        }
        AuthManager2.INSTANCE.loginWithToken(pwdHash, new LoginModeCallback(lifecycleOwner,callback));
    }

    public void isLogin(@Nullable JsonObject data, @Nullable Function1<? super JsonObject, Unit> callback) {
        if (callback != null) {
            JsonObject isLogin = new JsonObject();
            // Answers 1 or 0 rather than a boolean, wrapped by JsonEventBuilder.build instead of
            // JsCallbacks.
            isLogin.addProperty("isLogin", ServiceLocator.getService(ICommonInfoProvider.class).isLogin() ? 1 : 0);
            callback.invoke(JsonEventBuilder.INSTANCE.build(isLogin));
        }
    }

    /**
     * saveToken:(保存token)
     */
    public void saveToken(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject data, @Nullable Function1<? super JsonObject, Unit> callback) {
        String token = null;
        if (data != null && data.get("token") != null) {
            JsonObject tokenObj = data.get("token").getAsJsonObject();
            if (tokenObj != null) {
                token = tokenObj.toString();
            }
        }
        // A missing token field yields the params error and returns before saveSmsToken is called.
        if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.invoke(JsonEventBuilder.INSTANCE.error(AppContext.get().getString(R.string.params_error)));
            }
            return;
        }
        AuthManager2.INSTANCE.saveSmsToken(token, new LoginCallback(callback));
    }
}
