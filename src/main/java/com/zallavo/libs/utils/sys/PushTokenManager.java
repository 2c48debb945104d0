package com.zallavo.libs.utils.sys;

import android.text.TextUtils;

import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Observable;

/**
 * The push token this device got from its push service. The sign-in reports it to the IM server
 * with the client info, and again each time it changes.
 */
public class PushTokenManager {

    public static final BehaviorRelay<String> tokenRelay = BehaviorRelay.createDefault("");

    public static void setToken(String token) {
        tokenRelay.accept(token == null ? "" : token);
    }

    /** "" until a push service has handed over a token. */
    public static String getToken() {
        String token = tokenRelay.getValue();
        return TextUtils.isEmpty(token) ? "" : token;
    }

    /** The current token at once, then each new one. */
    public static Observable<String> observerToken() {
        return tokenRelay;
    }
}
