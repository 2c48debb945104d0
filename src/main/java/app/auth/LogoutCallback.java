/*
 * Handles the reply to the sso cancelToken request from logoutAll. Local logout runs on either
 * outcome, so a failed server call does not stop it.
 */
package app.auth;

import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

import org.jetbrains.annotations.Nullable;

/** sso.provider.serverOperation 回调，用于统一驱动后续处理。 */
public final class LogoutCallback implements ApiCallback<JsonObject> {
    private final boolean needJump;

    public LogoutCallback(boolean needJump) {
        this.needJump = needJump;
    }

    @Override
    public void onResponse(@Nullable JsonObject response) {
        LogoutManager.callLogout(LogoutManager.INSTANCE, needJump);
    }

    @Override
    public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject response) {
        LogoutManager.callLogout(LogoutManager.INSTANCE, needJump);
    }
}
