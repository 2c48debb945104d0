/*
 * Handles the user-info response that decides whether a login succeeded. A non-null result records
 * the login, starts the config request, and then either answers the caller at once or waits for
 * the tab list. A null result or a failure becomes onFailure, with the message replaced by the
 * business-URL error when that URL is invalid.
 */
package app.auth;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

import app.common.AppContext;

import app.net.api.ApiCallback;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

final class UserInfoCallback implements ApiCallback<JsonObject> {

    private final ApiCallback<JsonObject> callback;

    /***
     * 登录失败，业务地址无效时替换错误信息
     * @param code Int
     * @param message String?
     * @param response JsonObject?
     */
    public void onFailure(int code, @Nullable String message, @Nullable JsonObject response) {
        this.callback.onFailure(code, AuthManager2.INSTANCE.resolveBusinessUrl(message), response);
    }

    /***
     * 登录成功回调
     * @param result JsonObject?
     */
    public void onResponse(@Nullable JsonObject result) {
        if (result != null) {
            AuthManager2.INSTANCE.onLoginSuccess(result);
            AuthManager2.INSTANCE.loadTabList();
            // With wpl_post_login set to "2", the caller is answered without waiting for the tab
            // list; other values go through fetchUserInfoIfNeeded.
            if (Intrinsics.areEqual(AppContext.getContext().getString(R.string.wpl_post_login), "2")) {
                this.callback.onResponse((JsonObject)null);
            } else {
                AuthManager2.INSTANCE.fetchUserInfoIfNeeded(this.callback);
            }
        } else {
            // A null result, as sent when the contact plugin is off, fails with code -1 and the
            // login_fail text.
            this.callback.onFailure(-1, AppContext.getContext().getString(R.string.login_fail), (JsonObject)null);
        }

    }

    UserInfoCallback(ApiCallback<JsonObject> callback) {
        this.callback = callback;
    }
}
