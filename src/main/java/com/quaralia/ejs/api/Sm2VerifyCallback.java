/*
 * Finishes the SM2 check begun by SignatureCheckObserver. A result of exactly "1" calls
 * verifyAuthSuccess with the observer's auth, apiList and callback. Any other result, or a routing
 * failure, falls back to oldAuthAPI using the context the observer holds.
 */
package com.quaralia.ejs.api;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.net.api.ApiCallback;

import com.google.gson.JsonObject;

public class Sm2VerifyCallback implements ApiCallback<JsonObject> {
    public final SignatureCheckObserver observer;

    public Sm2VerifyCallback(SignatureCheckObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject error) {
        observer.api.oldAuthAPI(observer.lifecycle, observer.callParam, observer.auth, observer.appKey, observer.webView, observer.callback);
    }

    @Override
    public void onResponse(JsonObject jsonObject) {
        // Compared as a string, so only "1" counts as verified, and a value such as "true" falls
        // back to the ticket check.
        String result = jsonObject.get("result").getAsString();

        /* 国密验证成功 */
        if (TextUtils.equals(result, "1")) {
            observer.api.verifyAuthSuccess(observer.auth, observer.apiList, observer.callback);
        } else { // 国密验证失败
            observer.api.oldAuthAPI(observer.lifecycle, observer.callParam, observer.auth, observer.appKey, observer.webView, observer.callback);
        }

    }
}
