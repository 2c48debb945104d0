/*
 * Handles a web page's request for a user auth code. If the user is logged in, it requests a code
 * for the page's "appkey", applies the default Rx transformer and subscribes an AuthCodeCallback,
 * which sends the result back through the bridge callback. Otherwise the request fails at once.
 */
package com.quaralia.app.jsapi;

import com.quaralia.ejs.api.AuthApi;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.auth3.AuthApi2;
import app.auth.network.RxTransformers;
import com.platform.applets.lifecycle.AppletsLifecycle;
import app.provider.ServiceLocator;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class WplAuthApi extends AuthApi {
    @Override
    // com.quaralia.ejs.api.AuthApi
    public void getUserAuthCode(@NotNull AppletsLifecycle webLoader, @Nullable EJSWebView ejsWebView, @NotNull JSONObject jsonObject, @NotNull Callback callback) {
        if (ServiceLocator.getService(ICommonInfoProvider.class).isLogin()) {
            // A missing "appkey" is sent as an empty string, because optString returns "" for
            // absent keys.
            Observable authObservable = AuthApi2.instance.requestUserAuthCode(jsonObject.optString("appkey"));
            if (authObservable != null) {
                Observable compose = authObservable.compose(RxTransformers.defaultTransformer());
                if (compose != null) {
                    compose.subscribe(new AuthCodeCallback(callback));
                    return;
                }
            }
            // Reached only when the request or the composed observable is null.
            callback.applyFail("获取失败");
            return;
        }
        // The not-logged-in failure is reported without any network call.
        callback.applyFail("未登录");
    }
}
