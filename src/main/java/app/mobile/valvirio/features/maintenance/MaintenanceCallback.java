/*
 * Receives the result of marking maintenance notices visited and ignores both success and failure,
 * so the request is made only for its side effect.
 */
package app.mobile.valvirio.features.maintenance;

import com.google.gson.JsonObject;

import app.auth2.callback.ApiResultCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MaintenanceCallback
extends ApiResultCallback<JsonObject> {
    @Override
    public void onFailure(int errorCode, @NotNull String errorMsg, @NotNull JsonObject info) {
    }

    @Override
    public void onSuccess(@Nullable JsonObject info) {
    }
}
