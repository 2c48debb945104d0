/*
 * Answers a token login with the login mode the page should follow: 1 when a pending scheme jump
 * was handled for the owner's activity, otherwise the post-login setting from AuthManager2. The
 * activity is resolved once at construction, from a Fragment's host or from the owner itself, and
 * results go back through JsonEventBuilder.
 */
package com.quaralia.valvirio.api;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;

import lib.common.bridge.result.json.util.JsonEventBuilder;
import app.auth.LoginJumpManager;
import app.auth.AuthManager2;
import app.net.api.ApiCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public final class LoginModeCallback implements ApiCallback<JsonObject> {
    private final LifecycleOwner owner;
    private final Function1<? super JsonObject, Unit> callback;

    @Nullable
    private final FragmentActivity activity;

    public LoginModeCallback(LifecycleOwner owner, Function1<? super JsonObject, Unit> callback) {
        this.owner = owner;
        this.callback = callback;
        // For a Fragment this is its host at construction time, which may be null if the fragment
        // is not attached; any other owner type gives null.
        this.activity = owner instanceof Fragment ? ((Fragment) owner).getActivity() : owner instanceof FragmentActivity ? (FragmentActivity) owner : null;
    }

    @Override
    public void onResponse(@Nullable JsonObject data) {

        boolean loginMode;
        // handlePendingScheme is only tried when an activity exists; without one, the mode comes
        // straight from isPostLoginEnabled.
        if (activity != null && LoginJumpManager.INSTANCE.handlePendingScheme(activity)) {
            loginMode = true;
            if (callback != null) {
                JsonObject isLogin = new JsonObject();
                isLogin.addProperty("login_mode", loginMode ? 1 : 0);
                callback.invoke(JsonEventBuilder.INSTANCE.build(isLogin));
            }
        } else {
            loginMode = AuthManager2.INSTANCE.isPostLoginEnabled();
            if (callback != null) {
                JsonObject isLogin = new JsonObject();
                isLogin.addProperty("login_mode", loginMode ? 1 : 0);
                callback.invoke(JsonEventBuilder.INSTANCE.build(isLogin));
            }
        }
    }

    @Override
    public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorData) {
        if (callback != null) {
            // A null message becomes an empty string before it is wrapped as an error event.
            callback.invoke(JsonEventBuilder.INSTANCE.error(errorMessage == null ? "" : errorMessage));
        }
    }
}
